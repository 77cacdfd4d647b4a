/*
 * Dialog button handler that marks the entity as not closed, flushes the project database and
 * dispatches a CAD commit. It then ends acquisition for a valid mode, or shows the draw tools for
 * the change-type button.
 */
package com.bratania.survey;

import android.content.DialogInterface;

import com.bratania.cube.R;
import com.bratania.cube.entity.Entity;
import com.bratania.cube.entity.EntityTypes;
import com.bratania.project.data.ProjectDatabase;

class DisableTypeChangeListener implements DialogInterface.OnClickListener{
	final Entity entity;
	final int mode, step, viewId;
	final MainSurveyActivity activity;
	
	DisableTypeChangeListener(MainSurveyActivity activity, Entity entity, int mode
			, int step, int viewId) {
		this.activity = activity;
		this.entity = entity;
		this.mode = mode;
		this.step = step;
		this.viewId = viewId;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		// The flag is set before the flush and commit run.
		entity.setClosed(false);
		ProjectDatabase.getInstance().flushCube();
        SurveyMessageManager.getInstance().dispatchCadCommitIfEnabled(1);
		if(EntityTypes.isValidType(mode)){
			activity.finishAcquire(mode, step);
			activity.updateEntityButton(false);					
		}else{
			// With an invalid mode from any other view, nothing happens beyond the flush and
			// commit.
			if(viewId == R.id.btn_change_enttype){
				activity.setDrawToolsVisible(true, false);
			}
		}
	}
}
