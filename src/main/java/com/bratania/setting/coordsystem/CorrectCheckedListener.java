/*
 * Enables the correction-parameter inputs while the watched toggle is checked and disables them
 * when it is unchecked, through the activity's setInputsEnabled.
 */
package com.bratania.setting.coordsystem;

import android.widget.CompoundButton;

class CorrectCheckedListener implements CompoundButton.OnCheckedChangeListener {
	final  CorrectParameterActivity activity;
	 
	CorrectCheckedListener(CorrectParameterActivity activity) {
		this.activity = activity;

	}
	@Override
	public void onCheckedChanged(CompoundButton buttonView,
			boolean isChecked) {
		activity.setInputsEnabled(isChecked);
	}

}
