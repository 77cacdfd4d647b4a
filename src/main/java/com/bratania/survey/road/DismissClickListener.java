/*
 * Dialog button handler that only dismisses the clicked dialog; the stored activity is not read.
 */
package com.bratania.survey.road;

import android.content.DialogInterface;

class DismissClickListener implements DialogInterface.OnClickListener {
	final RoadDesignElementActivity activity;

	DismissClickListener(RoadDesignElementActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		dialog.dismiss();
	}
}
