/*
 * Dialog button handler with an empty click body; it keeps only a reference to the way add-peg
 * activity.
 */
package com.bratania.survey.road;

import android.content.DialogInterface;

class WayCancelListener implements DialogInterface.OnClickListener {

	final StakeoutRoadWayAddPegActivity activity;
	WayCancelListener(StakeoutRoadWayAddPegActivity activity) {
		this.activity = activity;
	}
	
	@Override
	public void onClick(DialogInterface dialog, int which) {
		
	}

}
