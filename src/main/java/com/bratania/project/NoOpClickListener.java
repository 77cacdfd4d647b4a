/*
 * Dialog button listener with an empty body, so pressing it only triggers the dialog's own default
 * handling.
 */
package com.bratania.project;

import android.content.DialogInterface;

final class NoOpClickListener implements DialogInterface.OnClickListener {
	final ProjectCodeActivity activity;
	
	NoOpClickListener(ProjectCodeActivity activity_)
	{
		activity = activity_;
	}
	
	@Override
	public void onClick(DialogInterface dialog, int which) {
		
	}
}
