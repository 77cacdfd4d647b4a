/*
 * Dialog click handler that switches the open project's data file to the activity's chosen name
 * and then parses the activity's RTK file.
 */
package com.bratania.project;

import android.content.DialogInterface;

class ImportRtkFileClickListener implements DialogInterface.OnClickListener {
	
	final ProjectImportRtkFileActivity activity;
	
	ImportRtkFileClickListener(ProjectImportRtkFileActivity activity) {
		this.activity = activity;
	}
	
	@Override
	public void onClick(DialogInterface dialog, int which) {
		// The switch runs first so that the named data file is open before parsing starts; it
		// opens or creates that file and reloads its points.
		ProjectManager.getInstance().renameDataFile(activity.dataFileName);
		
		activity.parseRtkFile(activity.rtkFilePath);
	}
}
