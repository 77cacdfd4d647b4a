/*
 * Confirms deletion of one listed element, then refreshes the list.
 */
package com.bratania.survey.road;

import android.content.DialogInterface;

import com.bratania.survey.activity_road.RoadStakeBase;

class DeleteElementClickListener implements DialogInterface.OnClickListener {
	final RoadDesignElementActivity activity;
	final int index;

	DeleteElementClickListener(RoadDesignElementActivity activity, int index) {
		this.activity = activity;
		this.index = index;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		// Adds one because row 0 shows element 1, so row 2 deletes element 3.
		RoadStakeBase.getInstance().DeleteElementItem(index + 1);
		activity.refreshList();
	}
}
