/*
 * Dialog click listener that, whichever button was pressed, calls the library activity's
 * setDialogShowing with true and the clicked dialog.
 */
package com.bratania.survey.stakeout;

import android.content.DialogInterface;

class ConfirmLibraryClickListener implements
		android.content.DialogInterface.OnClickListener {
	final StakeoutLineLibraryActivity activity;

	ConfirmLibraryClickListener(StakeoutLineLibraryActivity activity) {
		this.activity = activity;
	}

	public void onClick(DialogInterface dialog, int which) {
		activity.setDialogShowing(true, dialog);
	}
}
