/*
 * Dialog click listener whose onClick does nothing; it only holds the add-peg activity it was
 * created with.
 */
package com.bratania.survey.stakeout;

import android.content.DialogInterface;

class EmptyClickListener
		implements
		android.content.DialogInterface.OnClickListener {
	final StakeoutLineAddPegActivity activity;

	EmptyClickListener(StakeoutLineAddPegActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
	}
}
