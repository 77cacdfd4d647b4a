/*
 * Handles a pick in the record config interval list: the option at index which goes into editText,
 * then the dialog is dismissed.
 */
package com.bratania.setting;

import android.content.DialogInterface;

import com.bratania.cube.R;

class RecordConfigItemClickListener implements DialogInterface.OnClickListener {
    final SettingRecordConfigActivity activity;

    RecordConfigItemClickListener(SettingRecordConfigActivity parent) {

        activity = parent;
    }

    public void onClick(DialogInterface dialog, int which) {
        activity.setTextById(R.id.editText, activity.intervalOptions[which]);
        dialog.dismiss();

    }
}
