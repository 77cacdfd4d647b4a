/*
 * Dialog button handler that removes one intersection item from the shared road stake singleton,
 * then has the activity refresh its list.
 */
package com.bratania.survey.road;

import android.content.DialogInterface;

import com.bratania.survey.activity_road.RoadStakeBase;

class CrossPointDeleteListener implements DialogInterface.OnClickListener {

	final RoadDesignCrossPointActivity activity;
	final int position;
	CrossPointDeleteListener(RoadDesignCrossPointActivity activity,
			int position) {
		this.activity = activity;
		this.position = position;
	}
	
	@Override
	public void onClick(DialogInterface dialog, int which) {
		// Deleting before refreshing means the redrawn list no longer contains the removed item.
		RoadStakeBase.getInstance().DeleteIntersectItem(position);
		activity.refreshList();
	}

}
