/*
 * Dialog button handler that, on click, calls setDialogShowing on its element activity with true
 * and the clicked dialog.
 */
package com.bratania.survey.road;

import android.content.DialogInterface;

class ConfirmClickListener implements DialogInterface.OnClickListener {
	final RoadDesignElementActivity activity;

	ConfirmClickListener(RoadDesignElementActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		activity.setDialogShowing(true, dialog);
	}
}
