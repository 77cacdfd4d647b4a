/*
 * Plain ArrayAdapter over a string array that also holds the SettingSystemConfigActivity passed
 * in; it overrides nothing of ArrayAdapter.
 */
package com.bratania.setting;

import android.content.Context;
import android.widget.ArrayAdapter;

class SystemConfigAdapter extends ArrayAdapter {
	final SettingSystemConfigActivity activity;
	SystemConfigAdapter(SettingSystemConfigActivity activity, Context context, int textViewResourceId, String[] objects) {
		
		super(context, textViewResourceId, objects);
		this.activity = activity;
	}
}
