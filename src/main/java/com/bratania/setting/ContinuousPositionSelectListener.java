/*
 * Spinner listener that writes the selected zero-based position straight into the activity's
 * recordType, so the order of the spinner entries defines the stored value.
 */
package com.bratania.setting;

import android.view.View;
import android.widget.AdapterView;

class ContinuousPositionSelectListener implements AdapterView.OnItemSelectedListener {
	final SettingContinumConfigActivity activity;
	
	ContinuousPositionSelectListener(SettingContinumConfigActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onItemSelected(AdapterView parent, View view, int position, long id) {
		activity.recordType = position;
	}
	
	@Override
	public void onNothingSelected(AdapterView parent) {

	}
}
