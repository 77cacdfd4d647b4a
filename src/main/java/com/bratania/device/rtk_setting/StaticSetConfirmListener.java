/*
 * Confirm button handler that saves the static configuration under the name typed in the
 * activity's name field.
 */
package com.bratania.device.rtk_setting;

import android.content.DialogInterface;

class StaticSetConfirmListener implements DialogInterface.OnClickListener {

    final StaticSetActivity activity;

    StaticSetConfirmListener(StaticSetActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        // The name is read when the button is pressed, so the latest text is used.
        this.activity.saveConfig(this.activity.nameEdit.getText().toString());
    }

}
