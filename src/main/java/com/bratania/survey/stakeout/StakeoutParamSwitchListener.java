/*
 * Shows the parameter layout through the owning setting activity while the switch is checked, and
 * removes it from the layout (GONE) when unchecked.
 */
package com.bratania.survey.stakeout;

import android.view.View;
import android.widget.CompoundButton;

import com.bratania.cube.R;

class StakeoutParamSwitchListener implements
		CompoundButton.OnCheckedChangeListener {

	final LineStakeoutSettingActivity activity;
	StakeoutParamSwitchListener(LineStakeoutSettingActivity activity) {
		this.activity = activity;
	}
	
	@Override
	public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
		activity.setVisibilityById(R.id.linearLayout_Param, 
				(isChecked?View.VISIBLE:View.GONE));
	}

}
