/*
 * On click, calls Initialize on the CoordinateSystemManager singleton and resetCorrection on
 * BaseChangeConfig. It then opens EditCoordinateSystemActivity and finishes the creating activity.
 */
package com.bratania.project;

import android.content.DialogInterface;
import android.content.Intent;

import com.bratania.cube.config.BaseChangeConfig;
import com.bratania.setting.coordsystem.EditCoordinateSystemActivity;

class CreateCoordinateSystemListener implements DialogInterface.OnClickListener {
	final ProjectCreateActivity	activity;
	
	CreateCoordinateSystemListener(ProjectCreateActivity activity) {
		this.activity = activity;
	}
	
	@Override
	public void onClick(DialogInterface dialog, int which) {
		CoordinateSystemManager.getInstance().Initialize();
		
		BaseChangeConfig.getInstance().resetCorrection();
		
		Intent intent = new Intent();
		intent.setClass(activity, EditCoordinateSystemActivity.class);
		activity.startActivity(intent);
		// Finishing removes the creating activity, so going back from the editor does not return
		// to it.
		activity.finish();
	}
}
