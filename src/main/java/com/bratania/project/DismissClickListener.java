/*
 * Closes the dialog on any button press; it serves as the OK button of the limit date prompt.
 */
package com.bratania.project;

import android.content.DialogInterface;

final class DismissClickListener implements DialogInterface.OnClickListener
{
	final ProjectManageActivity activity;
	
	DismissClickListener(ProjectManageActivity activity_)
	{
		activity = activity_;
	}
	
	@Override
	public void onClick(DialogInterface dialog, int which) {
		dialog.dismiss();
	}
	
}
