/*
 * Handles a dialog button that either hands an unclosed entity of kind 2 to the close-line dialog,
 * or commits it. Committing flushes the project database and dispatches a CAD commit. It then ends
 * acquisition for a valid mode, or shows the draw tools for the change-type button.
 */
package com.bratania.survey;

import android.content.DialogInterface;

import com.bratania.cube.R;
import com.bratania.cube.entity.Entity;
import com.bratania.cube.entity.EntityTypes;
import com.bratania.project.data.ProjectDatabase;

class ConditionalRecordListener implements DialogInterface.OnClickListener{
	final MainSurveyActivity activity;
	final Entity entity;
	final int mode, step, viewId;
	
	// 构造函数
	ConditionalRecordListener(MainSurveyActivity activity, Entity entity, int viewId, int mode, int step) {
		this.activity = activity;
		this.entity = entity;
		this.viewId = viewId;
		this.mode = mode;
		this.step = step;
	}
	
	@Override
	public void onClick(DialogInterface dialog, int which) {
		// In the kind-2 case nothing is flushed or committed here; view id, mode and step pass
		// unchanged to showCloseLineDialog.
		if (entity.getKind() == 2 && !entity.isClosed()) {
			activity.showCloseLineDialog(viewId, entity, mode, step);
		} else {
            // The flush runs before the commit dispatch, and both run before any activity update.
            ProjectDatabase.getInstance().flushCube();
            SurveyMessageManager.getInstance().dispatchCadCommitIfEnabled(1);
			if(EntityTypes.isValidType(mode)){
				activity.finishAcquire(mode, step);
				activity.updateEntityButton(false);
			}else if(viewId == R.id.btn_change_enttype){					
				activity.setDrawToolsVisible(true, false);
			}
		}
	}
}
