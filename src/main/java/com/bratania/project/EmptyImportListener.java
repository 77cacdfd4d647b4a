/*
 * Click handler with an empty body: a button it is attached to runs no code of its own.
 */
package com.bratania.project;

import android.content.DialogInterface;

class EmptyImportListener implements DialogInterface.OnClickListener {
	final ProjectImportRtkFileActivity	activity;
	
	EmptyImportListener(ProjectImportRtkFileActivity activity) {
		this.activity = activity;
	}
	
	@Override
	public void onClick(DialogInterface dialog, int which) {

	}
}
