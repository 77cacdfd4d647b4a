package com.bratania.device.rtk_setting;

import android.content.DialogInterface;

class ChoiceSelectListener2 implements DialogInterface.OnClickListener {
    final ChoiceDialogClickListener owner;

    ChoiceSelectListener2(ChoiceDialogClickListener owner) {
        this.owner = owner;
    }
    @Override
    public void onClick(DialogInterface dialog, int which) {
        // which is the tapped row and indexes baudRates directly.
        owner.activity.outputPortEdit.setText(owner.activity.baudRates[which]);
        dialog.dismiss();
    }
}
