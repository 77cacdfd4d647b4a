/*
 * Dialog button listener that dismisses its dialog on any button press, ignoring which button was
 * pressed.
 */
package com.bratania.survey;

import android.content.DialogInterface;

class DismissDialogListener implements DialogInterface.OnClickListener {
	final MainSurveyActivity activity;

	DismissDialogListener(MainSurveyActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		dialog.dismiss();
	}
}
