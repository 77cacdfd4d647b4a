/*
 * Dialog button handler that passes true and the clicked dialog to the activity's
 * setDialogShowing, whichever button was pressed.
 */
package com.bratania.project;

import android.content.DialogInterface;

class CodeManageOkListener implements DialogInterface.OnClickListener {
	final ProjectCodeManageActivity	activity;
	
	CodeManageOkListener(ProjectCodeManageActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		activity.setDialogShowing(true, dialog);
	}
}
