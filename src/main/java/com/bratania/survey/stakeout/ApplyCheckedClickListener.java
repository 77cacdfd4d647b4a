package com.bratania.survey.stakeout;

import android.content.DialogInterface;

class ApplyCheckedClickListener implements
		android.content.DialogInterface.OnClickListener {
	final StakeoutLineLibraryActivity activity;

	ApplyCheckedClickListener(StakeoutLineLibraryActivity activity) {
		this.activity = activity;
	}

	/**
	 * The library is enabled exactly when the box is checked. The start mileage is applied only in
	 * that case (setEnabled rechains the mileages; the list is then refreshed).
	 */
	public void onClick(DialogInterface dialog, int which) {
		activity.lineLibrary
				.setEnabled(activity.startMileCheckBox.isChecked());

		if (activity.startMileCheckBox.isChecked())
			activity.refreshList();
	}
}
