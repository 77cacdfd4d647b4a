/*
 * Dialog button handler that dismisses the clicked dialog, whichever button it is attached to.
 */
package com.bratania.project;

import android.content.DialogInterface;

class DismissListener implements DialogInterface.OnClickListener {
	final ProjectDataFileManageActivity	activity;
	
	DismissListener(ProjectDataFileManageActivity activity) {
		this.activity = activity;
	}
	
	@Override
	public void onClick(DialogInterface dialog, int which) {

		dialog.dismiss();
	}
}
