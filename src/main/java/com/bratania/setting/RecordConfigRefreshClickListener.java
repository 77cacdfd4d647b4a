/*
 * Dialog button handler that reloads the shared RecordConfig instance and shows its record
 * interval, as a string, in the activity's editText field.
 */
package com.bratania.setting;

import android.content.DialogInterface;

import com.bratania.cube.R;
import com.bratania.cube.config.RecordConfig;

class RecordConfigRefreshClickListener implements DialogInterface.OnClickListener {
    final SettingRecordConfigActivity activity;

    RecordConfigRefreshClickListener(SettingRecordConfigActivity parent) {

        activity = parent;
    }

    public void onClick(DialogInterface dialog, int which) {
        // The refresh must come first so the interval read below is the reloaded one.
        RecordConfig.getInstance().refresh();
        activity.setTextById(R.id.editText, String.valueOf(RecordConfig.getInstance().getRecordInterval()));
    }
}
