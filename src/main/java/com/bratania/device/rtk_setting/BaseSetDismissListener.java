package com.bratania.device.rtk_setting;

import android.content.DialogInterface;

class BaseSetDismissListener implements DialogInterface.OnClickListener {


    BaseSetDismissListener(BaseSetActivity paramBaseSetActivity) {
    }

    @Override
    public void onClick(DialogInterface paramDialogInterface, int paramInt) {
        paramDialogInterface.dismiss();
    }

}
