/*
 * Dialog button handler that only dismisses the dialog; onClick never uses the stored activity.
 */
package com.bratania.device.rtk_setting;

import android.content.DialogInterface;

class DataLinkDismissListener implements DialogInterface.OnClickListener {
    final DataLinkStateSetActivity activity;

    DataLinkDismissListener(DataLinkStateSetActivity activity) {
        this.activity = activity;
    }
    @Override
    public void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
    }
}
