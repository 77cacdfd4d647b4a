/*
 * Plain ArrayAdapter over a string array that also holds the SettingHousePointConfigActivity
 * passed in; it overrides nothing of ArrayAdapter.
 */
package com.bratania.setting;

import android.content.Context;
import android.widget.ArrayAdapter;

class HousePointConfigAdapter extends ArrayAdapter {
	final SettingHousePointConfigActivity activity;

	HousePointConfigAdapter(SettingHousePointConfigActivity activity, Context context, int textViewResourceId,  String[] objects) {
		super(context, textViewResourceId, objects);
		this.activity = activity;
	}
}
