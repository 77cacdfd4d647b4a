/*
 * On click, deletes the data file selected in the activity's list through ProjectManager. On
 * success it shows the current data file name and refreshes both dataFileNames and the adapter
 * items.
 */
package com.bratania.project;

import android.content.DialogInterface;

import com.bratania.cube.R;

class DeleteDataFileListener implements DialogInterface.OnClickListener {
	final ProjectDataFileManageActivity	activity;
	
	DeleteDataFileListener(ProjectDataFileManageActivity activity) {
		this.activity = activity;
	}
	
	@Override
	public void onClick(DialogInterface dialog, int which) {

		// The adapter's selected position must be a valid index into dataFileNames; a failed
		// delete changes nothing on screen.
		boolean bSuccess = ProjectManager.getInstance().deleteDataFile(activity.dataFileNames[activity.adapter.getSelectedPosition()]);
		if (bSuccess) {
			activity.setTextById(R.id.TextView_DataFile, ProjectManager.getInstance().getDataFileName());
			activity.dataFileNames = ProjectManager.getInstance().listOtherDataFiles();
			activity.adapter.setItems(activity.buildDataFileList());
		}

	}
}
