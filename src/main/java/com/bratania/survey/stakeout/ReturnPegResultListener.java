/*
 * Dialog click listener that returns a chosen peg to the caller: it captures name and N, E, Z at
 * construction, then on click sends them with result code 11 and finishes the add-peg activity.
 */
package com.bratania.survey.stakeout;

import android.content.DialogInterface;
import android.content.Intent;

class ReturnPegResultListener
		implements
		android.content.DialogInterface.OnClickListener {
	final StakeoutLineAddPegActivity activity;

	ReturnPegResultListener(StakeoutLineAddPegActivity activity, String pointName,
			double north, double east, double height) {
		this.activity = activity;
		this.pointName = pointName;
		this.north = north;
		this.east = east;
		this.height = height;
	}

	public void onClick(DialogInterface dialog, int which) {
		Intent intent = new Intent();
		intent.putExtra("point_name", pointName);
		// Mileage is read from the activity at click time, not captured with the other values.
		intent.putExtra("point_mileage", activity.mileage);
		intent.putExtra("point_N", north);
		intent.putExtra("point_E", east);
		intent.putExtra("point_Z", height);
		activity.setResult(11, intent);
		activity.finish();
	}

	private String pointName;
	private double north;
	private double east;
	private double height;
}
