/*
 * Plain string list adapter: each array element fills one row built from the given layout
 * resource.
 */
package com.bratania.device.rtk_setting;

import android.content.Context;
import android.widget.ArrayAdapter;

class StaticSetArrayAdapter extends ArrayAdapter<String> {


    StaticSetArrayAdapter(StaticSetActivity activity, Context context, int resource,
                          String[] objects) {
        super(context, resource, objects);
    }

}
