/*
 * Dialog button handler that hands the text typed in the given field to the activity's
 * saveSettingsFile.
 */
package com.bratania.device.rtk_setting;

import android.content.DialogInterface;
import android.widget.EditText;

class BaseSetInputListener implements DialogInterface.OnClickListener {

    final BaseSetActivity activity;
    final EditText text;

    BaseSetInputListener(BaseSetActivity activity, EditText text) {
        this.activity = activity;
        this.text = text;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        // The field is read when the button is pressed, so the latest edit is what gets saved.
        this.activity.saveSettingsFile(this.text.getText().toString());
    }

}
