/*
 * Dialog item handler for the stakeout line settings: writes the chosen warning-range option into
 * warningRangeEdit and dismisses the dialog.
 */
package com.bratania.setting;

import android.content.DialogInterface;

class WarningRangeItemClickListener implements DialogInterface.OnClickListener {
    final SettingStakeoutLineActivity activity;
    WarningRangeItemClickListener(SettingStakeoutLineActivity parent) {
        activity = parent;
    }

    public void onClick(DialogInterface dialog, int which) {
        activity.warningRangeEdit.setText(activity.warningRangeOptions[which]);
        dialog.dismiss();
    }
}
