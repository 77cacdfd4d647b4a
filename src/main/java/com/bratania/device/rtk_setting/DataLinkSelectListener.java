/*
 * Dialog list handler that copies the chosen mount point into the activity's mount-point field and
 * then closes the dialog.
 */
package com.bratania.device.rtk_setting;

import android.content.DialogInterface;

class DataLinkSelectListener implements DialogInterface.OnClickListener {

    final DaraLink_BlueTooth_Activity activity;

    DataLinkSelectListener(DaraLink_BlueTooth_Activity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        // which is the index of the tapped row, so the dialog's rows must follow the order of
        // mountPoints.
        this.activity.mountEdit.setText(
                this.activity.mountPoints[which]);
        dialog.dismiss();
    }

}
