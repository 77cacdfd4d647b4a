package com.bratania.survey.stakeout;

import android.content.DialogInterface;

/**
 * Dialog button that forwards the click to the activity's confirmMileagePeg.
 */
class ActionClickListener implements
		android.content.DialogInterface.OnClickListener {
	final StakeoutLineAddPegActivity activity;

	ActionClickListener(StakeoutLineAddPegActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		activity.confirmMileagePeg();
	}
}
