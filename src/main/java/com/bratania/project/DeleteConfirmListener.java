/*
 * OK button of the delete prompt: deletes the entry named projectName inside the folder shown in
 * pathView, then hides the panel and relists that same folder.
 */
package com.bratania.project;

import android.content.DialogInterface;

import com.bratania.base.FileUtils;

import java.io.File;

final class DeleteConfirmListener implements DialogInterface.OnClickListener
{
	
	final ProjectManageActivity activity;
	
	DeleteConfirmListener(ProjectManageActivity activity_)
	{
		activity = activity_;
	}
	
	@Override
	public void onClick(DialogInterface dialog, int which) {
				
		FileUtils.deleteFile(
				new File(activity.pathView.getText().toString() + "/" + activity.projectName));
		
		activity.setProjectLayoutVisible(false);
		activity.refreshProjectList(activity.pathView.getText().toString());
	}	
}
