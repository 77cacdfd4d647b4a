/*
 * A plain ArrayAdapter over a String array that adds only a reference to its owning activity.
 */
package com.bratania.device.rtk_setting;

import android.content.Context;
import android.widget.ArrayAdapter;

class DataLinkStateAdapter extends ArrayAdapter<String>{
    final DataLinkStateSetActivity activity;

    DataLinkStateAdapter(DataLinkStateSetActivity activity,Context context, int resource, String[] objects) {
        super(context, resource, objects);
        this.activity = activity;
    }
}
