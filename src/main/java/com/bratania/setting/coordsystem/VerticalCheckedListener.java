/*
 * Enables the vertical-balancing inputs while the watched use-input toggle is checked and disables
 * them when it is unchecked.
 */
package com.bratania.setting.coordsystem;

import android.widget.CompoundButton;

class VerticalCheckedListener implements CompoundButton.OnCheckedChangeListener {
	final  VerticalParameterActivity activity;
	 
	VerticalCheckedListener(VerticalParameterActivity activity) {
		this.activity = activity;

	}
	@Override
	public void onCheckedChanged(CompoundButton buttonView,
			boolean isChecked) {
		activity.setFieldsEnabled(isChecked);
	}

}
