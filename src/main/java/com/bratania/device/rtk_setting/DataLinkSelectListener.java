package com.bratania.device.rtk_setting;

import android.content.DialogInterface;

class DataLinkSelectListener implements DialogInterface.OnClickListener {

    final DaraLink_BlueTooth_Activity activity;

    DataLinkSelectListener(DaraLink_BlueTooth_Activity paramDaraLink_BlueTooth_Activity) {
        this.activity = paramDaraLink_BlueTooth_Activity;
    }

    @Override
    public void onClick(DialogInterface paramDialogInterface, int paramInt) {
        // The clicked index is used directly on mountPoints, so this array must be the list shown
        // in the dialog.
        DataLinkSelectListener.this.activity.mountEdit.setText(
                DataLinkSelectListener.this.activity.mountPoints[paramInt]);
        paramDialogInterface.dismiss();
    }

}
