/*
 * Ends the peg screen from a dialog button: whichever button is pressed, it returns the mileage
 * fixed at construction and finishes the activity it was given.
 */
package com.bratania.survey.curve;

import android.content.DialogInterface;
import android.content.Intent;

/**
 * Returns the confirmed peg mileage to the curve stakeout with result 12 ("PointMileage").
 */
class PegConfirmListener implements DialogInterface.OnClickListener {
	final CurveAddPegActivity activity;
	private final double mileage;

	PegConfirmListener(CurveAddPegActivity activity, double mileage) {
		this.activity = activity;
		this.mileage = mileage;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		Intent intent = new Intent();
		intent.putExtra("PointMileage", mileage);
		activity.setResult(12, intent);
		activity.finish();
	}
}
