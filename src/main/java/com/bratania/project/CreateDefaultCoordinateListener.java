/*
 * On click, saves the current coordinate system and the BaseChangeConfig settings, then opens
 * EditCoordinateSystemActivity and finishes the creating activity.
 */
package com.bratania.project;

import android.content.DialogInterface;
import android.content.Intent;

import com.bratania.cube.config.BaseChangeConfig;
import com.bratania.setting.coordsystem.EditCoordinateSystemActivity;

class CreateDefaultCoordinateListener implements DialogInterface.OnClickListener {
	final ProjectCreateActivity	activity;
	
	CreateDefaultCoordinateListener(ProjectCreateActivity activity) {
		this.activity = activity;
	}
	
	@Override
	public void onClick(DialogInterface dialog, int which) {
		CoordinateSystemManager.getInstance().saveCoordinateSystem();
		BaseChangeConfig.getInstance().saveConfig();
		
		Intent intent = new Intent();
		intent.setClass(activity, EditCoordinateSystemActivity.class);
		activity.startActivity(intent);
		activity.finish();
	}
}
