/*
 * Dialog click handler bound to the record config activity; its onClick takes no action of its
 * own.
 */
package com.bratania.setting;

import android.content.DialogInterface;

class RecordConfigEmptyClickListener implements DialogInterface.OnClickListener {
    final SettingRecordConfigActivity activity;

    RecordConfigEmptyClickListener(SettingRecordConfigActivity parent) {

        activity = parent;
    }

    public void onClick(DialogInterface dialog, int which) {
    }
}
