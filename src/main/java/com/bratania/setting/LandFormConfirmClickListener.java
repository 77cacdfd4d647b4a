/*
 * Click listener that forwards any click on the view it is attached to into the activity's
 * showIntervalDialog, doing nothing else.
 */
package com.bratania.setting;

import android.view.View;

class LandFormConfirmClickListener implements View.OnClickListener {

	LandFormConfirmClickListener(SettingLandFormConfigActivity activity) {
		super();
		this.activity = activity;
	}

	final SettingLandFormConfigActivity activity;
	@Override
	public void onClick(View view) {
		activity.showIntervalDialog();
	}
}
