/*
 * Fills the output port field with the tapped baud rate, then closes the choice dialog.
 */
package com.bratania.device.rtk_setting;

import android.content.DialogInterface;

class BaudRateSelectListener implements DialogInterface.OnClickListener {
    final ChoiceDialogClickListener owner;

    BaudRateSelectListener(ChoiceDialogClickListener owner) {
        this.owner = owner;
    }
    @Override
    public void onClick(DialogInterface dialog, int which) {
        // which is the tapped row and indexes baudRates directly.
        owner.activity.outputPortEdit.setText(owner.activity.baudRates[which]);
        // The dialog is dismissed once the text is set.
        dialog.dismiss();
    }
}
