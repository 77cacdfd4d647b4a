/*
 * ArrayAdapter with standard behaviour that also holds the geoid file activity; the context,
 * resource and list pass straight to the superclass.
 */
package com.bratania.setting.coordsystem;

import android.content.Context;
import android.widget.ArrayAdapter;

import java.util.List;

class GeoidFileArrayAdapter extends ArrayAdapter {

    final GeoidFileActivity activity;

    // 构造函数;
    GeoidFileArrayAdapter(GeoidFileActivity activity, Context context, int resource, List objects) {
        super(context, resource, objects);
        this.activity = activity;
    }
}
