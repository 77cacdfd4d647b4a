/*
 * ArrayAdapter over the given list and item layout id, which also holds a reference to the owning
 * record config activity.
 */
package com.bratania.setting;

import android.content.Context;
import android.widget.ArrayAdapter;

import java.util.List;

class RecordConfigAdapter extends ArrayAdapter {
    final SettingRecordConfigActivity activity;

    RecordConfigAdapter(SettingRecordConfigActivity parent, Context context, int id, List objects) {
        super(context, id, objects);

        activity = parent;
    }
}
