/*
 * Confirm handler for the file-name prompt that passes the typed text, unchecked and possibly
 * empty, to the activity to save the configuration under that name.
 */
package com.bratania.device.rtk_setting;

import android.content.DialogInterface;
import android.widget.EditText;

class InputConfirmListener implements DialogInterface.OnClickListener
{
    final RoverSetActivity activity;
    final EditText input;

    InputConfirmListener(RoverSetActivity activity, EditText input)
    {
        this.activity = activity;
        this.input = input;
    }

    public void onClick(DialogInterface dialog, int which)
    {
        String fileName = input.getText().toString();
        activity.saveConfigFile(fileName);
    }
}
