/*
 * Closes the dialog whose button was pressed, and does nothing else.
 */
package com.bratania.device.rtk_setting;

import android.content.DialogInterface;

class BaseSetDismissListener implements DialogInterface.OnClickListener {


    BaseSetDismissListener(BaseSetActivity activity) {
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
    }

}
