/*
 * Dialog button handler that copies the date chosen in the date picker into the activity's
 * limit-date text view when the button is pressed; nothing else is changed.
 */
package com.bratania.setting.coordsystem;

import android.content.DialogInterface;

import com.bratania.base.widget.DatePicker_new;
import com.bratania.cube.R;

class EncryptDateListener implements DialogInterface.OnClickListener {

    final EncryptParameterSaveActivity activity;
    final DatePicker_new datePicker;

    //构造函数
    EncryptDateListener(EncryptParameterSaveActivity activity, DatePicker_new datePicker) {
        this.activity = activity;
        this.datePicker = datePicker;
    }


    @Override
    public void onClick(DialogInterface dialog, int which) {
        activity.setTextById(R.id.text_LimitDate, datePicker.getDate());
    }
}
