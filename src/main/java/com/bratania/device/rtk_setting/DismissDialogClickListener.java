/*
 * Button handler for the work-mode config dialog that only closes the dialog; it changes no config
 * list or file.
 */
package com.bratania.device.rtk_setting;

import android.content.DialogInterface;

class DismissDialogClickListener implements DialogInterface.OnClickListener {
    final RtkWorkModeConfigApplyActivity activity;

    DismissDialogClickListener(RtkWorkModeConfigApplyActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
    }
}
