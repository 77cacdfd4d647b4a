/*
 * A raw-typed ArrayAdapter over a String array that adds only a reference to its owning activity.
 */
package com.bratania.device.rtk_setting;

import android.content.Context;
import android.widget.ArrayAdapter;

class FoifStaticMethodAdapter extends ArrayAdapter {
    final FoifStaticSetActivity activity;

    FoifStaticMethodAdapter(FoifStaticSetActivity activity, Context context, int resource, String[] objects) {
        super(context, resource, objects);
        this.activity = activity;
    }
}
