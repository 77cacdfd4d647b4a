/*
 * Cancel button of the password dialog: it still starts the background open, just without a
 * password check.
 */
package com.bratania.project;

import android.content.DialogInterface;

final class RetryOpenClickListener implements
		DialogInterface.OnClickListener {
	
	final ProjectManageActivity activity;
	
	RetryOpenClickListener(ProjectManageActivity activity_)
	{
		activity = activity_;
	}
	
	@Override
	public void onClick(DialogInterface dialog, int which) {
		activity.openProjectInBackground();
	}

}
