/*
 * Dialog button handler for the cross-point screen; a click closes the dialog it was attached to.
 */
package com.bratania.survey.road;

import android.content.DialogInterface;

class CrossPointCancelListener implements DialogInterface.OnClickListener {

	final RoadDesignCrossPointActivity activity;
	CrossPointCancelListener(RoadDesignCrossPointActivity activity) {
		this.activity = activity;
	}
	
	@Override
	public void onClick(DialogInterface dialog, int which) {
		dialog.dismiss();
	}

}
