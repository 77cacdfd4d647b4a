/*
 * String ArrayAdapter over a fixed array for the static setup screen; it adds nothing beyond
 * holding the activity.
 */
package com.bratania.device.rtk_setting;

import android.content.Context;
import android.widget.ArrayAdapter;

class FoifStaticAdapter extends ArrayAdapter<String>{
	
	final FoifStaticSetActivity activity;

	FoifStaticAdapter(FoifStaticSetActivity foifactivity, Context context, int resource, String[] objects) {
		super(context, resource, objects);
		activity = foifactivity;
	}

}
