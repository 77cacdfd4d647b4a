/*
 * Dialog button handler that only closes the dialog it is attached to, whichever button was
 * pressed.
 */
package com.bratania.device.rtk_setting;

import android.content.DialogInterface;

class BaseSetDismissClickListener implements DialogInterface.OnClickListener {
    final BaseSetActivity activity;

    BaseSetDismissClickListener(BaseSetActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
    }
}
