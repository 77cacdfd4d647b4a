/*
 * Dialog button handler that only closes the dialog.
 */
package com.bratania.device.rtk_setting;

import android.content.DialogInterface;

class StaticDismissListener implements DialogInterface.OnClickListener {


    StaticDismissListener(StaticSetActivity activity) {
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
    }
}
