/*
 * Plain ArrayAdapter over a string array that also holds the SettingControlConfigActivity passed
 * in; it overrides nothing of ArrayAdapter.
 */
package com.bratania.setting;

import android.content.Context;
import android.widget.ArrayAdapter;

class ControlConfigAdapter extends ArrayAdapter {
	final SettingControlConfigActivity activity;

	ControlConfigAdapter(SettingControlConfigActivity activity, Context context, int textViewResourceId, String[] objects) {
		super(context, textViewResourceId, objects);
		this.activity = activity;
	}
}
