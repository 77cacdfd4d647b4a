package com.bratania.survey.curve;

import android.content.DialogInterface;

/**
 * Dialog button that leaves the peg screen open for another mileage.
 */
class PegCancelListener implements DialogInterface.OnClickListener {
	final CurveAddPegActivity activity;

	PegCancelListener(CurveAddPegActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
	}
}
