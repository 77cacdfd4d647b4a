/*
 * Cancel button of the delete prompt: hides the project panel, which also clears the grid
 * selection.
 */
package com.bratania.project;

import android.content.DialogInterface;

final class DeleteCancelListener implements DialogInterface.OnClickListener
{
	
	final ProjectManageActivity activity;
	
	DeleteCancelListener(ProjectManageActivity activity_)
	{
		activity = activity_;
	}
	
	@Override
	public void onClick(DialogInterface dialog, int which) {
		activity.setProjectLayoutVisible(false);
	}
}
