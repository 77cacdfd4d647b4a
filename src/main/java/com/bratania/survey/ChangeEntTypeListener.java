/*
 * Handles a dialog button by finishing the current cube record in the project database. It then
 * either ends acquisition and refreshes the entity button when the mode is a valid entity type, or
 * shows the draw tools when the dialog came from the change-type button.
 */
package com.bratania.survey;

import android.content.DialogInterface;

import com.bratania.cube.R;
import com.bratania.cube.entity.EntityTypes;
import com.bratania.project.data.ProjectDatabase;

class ChangeEntTypeListener implements DialogInterface.OnClickListener{
	final int mode, step, viewId;
	final MainSurveyActivity activity;
	
	ChangeEntTypeListener(MainSurveyActivity activity, int mode, int step, int viewId) {
		this.activity = activity;
		this.mode = mode;
		this.step = step;
		this.viewId = viewId;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
	    ProjectDatabase.getInstance().finishCubeRecord();
		if(EntityTypes.isValidType(mode)){
			activity.finishAcquire(mode, step);
			activity.updateEntityButton(false);					
		}else{
			if(viewId == R.id.btn_change_enttype){
				activity.setDrawToolsVisible(true, false);
			}
		}
	}
}
