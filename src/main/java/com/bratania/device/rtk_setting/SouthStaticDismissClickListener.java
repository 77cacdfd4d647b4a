/*
 * Dialog button handler that only closes the dialog it is attached to, whichever button was
 * pressed.
 */
package com.bratania.device.rtk_setting;

import android.content.DialogInterface;

class SouthStaticDismissClickListener implements DialogInterface.OnClickListener {
    final SouthStaticSetActivity activity;

    SouthStaticDismissClickListener(SouthStaticSetActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
    }
}
