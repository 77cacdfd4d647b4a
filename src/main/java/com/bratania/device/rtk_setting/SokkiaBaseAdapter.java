/*
 * ArrayAdapter over a string array; it only adds a stored SokkiaBaseActivity reference to the
 * stock behaviour.
 */
package com.bratania.device.rtk_setting;

import android.content.Context;
import android.widget.ArrayAdapter;

class SokkiaBaseAdapter extends ArrayAdapter {
    final SokkiaBaseActivity activity;

    SokkiaBaseAdapter(SokkiaBaseActivity activity, Context context, int resource, String[] objects) {
        super(context, resource, objects);
        this.activity = activity;
    }
}
