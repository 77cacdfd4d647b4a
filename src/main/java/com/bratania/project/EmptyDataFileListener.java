/*
 * Click handler with an empty body: pressing a button it is attached to runs no code of its own.
 */
package com.bratania.project;

import android.content.DialogInterface;

class EmptyDataFileListener implements DialogInterface.OnClickListener {
	final ProjectDataFileManageActivity	activity;
	
	EmptyDataFileListener(ProjectDataFileManageActivity activity) {
		this.activity = activity;
	}
	
	@Override
	public void onClick(DialogInterface dialog, int which) {

	}
}
