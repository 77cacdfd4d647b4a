/*
 * Dialog button handler whose onClick body is empty, so a click runs none of this class's own
 * code.
 */
package com.bratania.survey.road;

import android.content.DialogInterface;

class WayDismissListener implements DialogInterface.OnClickListener {

	final StakeoutRoadWayAddPegActivity activity;
	WayDismissListener(StakeoutRoadWayAddPegActivity activity) {
		this.activity = activity;
	}
	
	@Override
	public void onClick(DialogInterface dialog, int which) {
		
	}

}
