/*
 * Plain ArrayAdapter over a string array that also holds the SettingLandFormConfigActivity passed
 * in; it overrides nothing of ArrayAdapter.
 */
package com.bratania.setting;

import android.content.Context;
import android.widget.ArrayAdapter;

class LandFormConfigAdapter  extends ArrayAdapter {
	final SettingLandFormConfigActivity activity;

	LandFormConfigAdapter(SettingLandFormConfigActivity activity, Context context, int textViewResourceId, String[] objects) {
		super(context, textViewResourceId, objects);
		this.activity = activity;
	}
}
