package com.bratania.device.rtk_setting;

import android.content.DialogInterface;

/**
 * Closes the dialog and does nothing else.
 */
class StaticDismissListener implements DialogInterface.OnClickListener {


    StaticDismissListener(StaticSetActivity paramStaticSetActivity) {
    }

    @Override
    public void onClick(DialogInterface paramDialogInterface, int paramInt) {
        // No state changes, so nothing is applied when this button is pressed.
        paramDialogInterface.dismiss();
    }
}
