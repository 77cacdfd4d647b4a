/*
 * On confirm, reads whether the mTogBtn toggle is checked and passes that flag to the activity's
 * saveAndReturn, leaving everything else to the activity.
 */
package com.bratania.survey.road;

import android.content.DialogInterface;

import com.bratania.cube.R;

class WayToggleConfirmListener implements DialogInterface.OnClickListener {

	final StakeoutRoadWayAddPegActivity activity;
	WayToggleConfirmListener(StakeoutRoadWayAddPegActivity activity) {
		this.activity = activity;
	}
	
	@Override
	public void onClick(DialogInterface dialog, int which) {
		boolean isToggled;
		isToggled = activity.isToggleCheckedById(R.id.mTogBtn);
		activity.saveAndReturn(isToggled);
	}

}
