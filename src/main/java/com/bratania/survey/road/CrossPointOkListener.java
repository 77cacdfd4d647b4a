/*
 * Dialog confirm handler whose only action is calling the activity's setDialogShowing with true
 * and the clicked dialog.
 */
package com.bratania.survey.road;

import android.content.DialogInterface;

class CrossPointOkListener implements DialogInterface.OnClickListener {
	
	final RoadDesignCrossPointActivity activity;
	CrossPointOkListener(RoadDesignCrossPointActivity activity) {
		this.activity = activity;
	}
	
	@Override
	public void onClick(DialogInterface dialog, int which) {
		activity.setDialogShowing(true, dialog);
	}

}
