/*
 * Dialog click listener that closes the add-peg screen by calling its finish, whichever button was
 * pressed.
 */
package com.bratania.survey.stakeout;

import android.content.DialogInterface;

class FinishClickListener implements
		android.content.DialogInterface.OnClickListener {
	final StakeoutLineAddPegActivity activity;

	FinishClickListener(StakeoutLineAddPegActivity activity) {
		this.activity = activity;
	}

	public void onClick(DialogInterface dialog, int which) {
		activity.finish();
	}
}
