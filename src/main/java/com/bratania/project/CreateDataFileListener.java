/*
 * On click, adds a data file named from the activity's name field through ProjectManager. On
 * success it shows the current data file name, refreshes dataFileNames with the other data files
 * and rebuilds the adapter items; on failure it shows a toast.
 */
package com.bratania.project;

import android.content.DialogInterface;

import com.bratania.cube.R;

class CreateDataFileListener implements DialogInterface.OnClickListener {
	final ProjectDataFileManageActivity	activity;
	
	CreateDataFileListener(ProjectDataFileManageActivity activity) {
		this.activity = activity;
	}
	
	@Override
	public void onClick(DialogInterface dialog, int which) {
		String name = activity.nameEditText.getText().toString();

		boolean bSuccess = ProjectManager.getInstance().addDataFile(name);

		if (bSuccess) {
			activity.setTextById(R.id.TextView_DataFile, ProjectManager.getInstance().getDataFileName());
			// dataFileNames is replaced before buildDataFileList runs, keeping the names and the
			// rebuilt adapter items refreshed together.
			activity.dataFileNames = ProjectManager.getInstance().listOtherDataFiles();
			activity.adapter.setItems(activity.buildDataFileList());
		} else {
			activity.showToastResource(R.string.toast_create_data_file_failed);
		}

	}
}
