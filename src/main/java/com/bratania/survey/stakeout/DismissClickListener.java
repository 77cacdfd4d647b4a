/*
 * Dialog click listener that dismisses the clicked dialog whatever the button; it also holds the
 * library activity passed in.
 */
package com.bratania.survey.stakeout;

import android.content.DialogInterface;

class DismissClickListener implements
		android.content.DialogInterface.OnClickListener {
	final StakeoutLineLibraryActivity activity;

	DismissClickListener(StakeoutLineLibraryActivity activity) {
		this.activity = activity;
	}

	public void onClick(DialogInterface dialog, int which) {
		dialog.dismiss();
	}
}
