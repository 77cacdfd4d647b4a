package com.bratania.device.rtk_setting;

import android.content.DialogInterface;

/**
 * Hands the name typed in the activity's name field to the activity.
 */
class StaticSetConfirmListener implements DialogInterface.OnClickListener {

    final StaticSetActivity activity;

    StaticSetConfirmListener(StaticSetActivity paramStaticSetActivity) {
        this.activity = paramStaticSetActivity;
    }

    @Override
    public void onClick(DialogInterface paramDialogInterface, int paramInt) {
        // Read from the activity's field when the button is pressed, not when the dialog was
        // built.
        String str = StaticSetConfirmListener.this.activity.nameEdit.getText().toString();
        StaticSetConfirmListener.this.activity.saveConfig(str);
    }

}
