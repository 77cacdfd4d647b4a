/*
 * Dialog choice handler for the land-form config screen: copies the chosen interval option into
 * the editText field, then closes the dialog.
 */
package com.bratania.setting;

import android.content.DialogInterface;

import com.bratania.cube.R;

class LandFormItemClickListener implements DialogInterface.OnClickListener {
    final SettingLandFormConfigActivity activity;

    LandFormItemClickListener(SettingLandFormConfigActivity parent) {

        activity = parent;
    }

    public void onClick(DialogInterface dialog, int which) {
        activity.setTextById(R.id.editText, activity.intervalOptions[which]);
        dialog.dismiss();

    }
}
