package com.bratania.device.rtk_setting;

import android.content.DialogInterface;
import android.widget.EditText;

/**
 * Hands the dialog's text to the activity when the dialog button is pressed.
 */
class BaseSetInputListener implements DialogInterface.OnClickListener {

    final BaseSetActivity activity;
    final EditText text;

    BaseSetInputListener(BaseSetActivity paramBaseSetActivity, EditText paramEditText) {
        this.activity = paramBaseSetActivity;
        this.text = paramEditText;
    }

    @Override
    public void onClick(DialogInterface paramDialogInterface, int paramInt) {
        // Sent as typed, without trimming; an empty field arrives as an empty string.
        String str = this.text.getText().toString();
        this.activity.saveSettingsFile(str);
    }

}
