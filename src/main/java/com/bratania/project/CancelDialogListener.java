/*
 * Closes the dialog whose button was pressed; the stored activity plays no part in that.
 */
package com.bratania.project;

import android.content.DialogInterface;

final class CancelDialogListener implements DialogInterface.OnClickListener {
	final ProjectCodeActivity activity;
	
	CancelDialogListener(ProjectCodeActivity activity_)
	{
		activity = activity_;
	}
	
	@Override
	public void onClick(DialogInterface dialog, int which) {
		dialog.dismiss();
	}

}
