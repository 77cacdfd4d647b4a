/*
 * Dialog click listener that passes false to the add-peg activity's applyEnableFlag, whatever
 * button triggered it; EnableFlagTrueListener passes true.
 */
package com.bratania.survey.stakeout;

import android.content.DialogInterface;

class EnableFlagFalseListener implements
		android.content.DialogInterface.OnClickListener {
	final StakeoutLineAddPegActivity activity;

	EnableFlagFalseListener(StakeoutLineAddPegActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		activity.applyEnableFlag(false);
	}
}
