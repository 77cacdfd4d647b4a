/*
 * String ArrayAdapter over a fixed array for the rover settings screen; it adds nothing beyond
 * holding the activity.
 */
package com.bratania.device.rtk_setting;

import android.content.Context;
import android.widget.ArrayAdapter;

class RoverSetAdapter extends ArrayAdapter<String>
{
    final RoverSetActivity activity;

	RoverSetAdapter(RoverSetActivity activity, Context ctx, int resId, String[] objects)
    {
        super(ctx, resId, objects);
        this.activity = activity;
    }
}
