/*
 * Dialog click listener that passes true to the add-peg activity's applyEnableFlag, whatever
 * button triggered it; EnableFlagFalseListener passes false.
 */
package com.bratania.survey.stakeout;

import android.content.DialogInterface;

class EnableFlagTrueListener implements
		android.content.DialogInterface.OnClickListener {
	final StakeoutLineAddPegActivity activity;

	EnableFlagTrueListener(StakeoutLineAddPegActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		activity.applyEnableFlag(true);
	}
}
