/*
 * Dialog button handler whose click does nothing; the stored activity is not read.
 */
package com.bratania.survey.road;

import android.content.DialogInterface;

class NoopClickListener implements DialogInterface.OnClickListener {
	final RoadDesignElementActivity activity;

	NoopClickListener(RoadDesignElementActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
	}
}
