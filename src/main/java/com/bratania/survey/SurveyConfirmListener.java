/*
 * Dialog confirm handler for a survey action. It first closes the open record in the project
 * database. A valid entity type then finishes acquisition and updates the entity button;
 * otherwise, if the entity-type change button started the dialog, the drawing tools are shown.
 */
package com.bratania.survey;

import android.content.DialogInterface;

import com.bratania.cube.R;
import com.bratania.cube.entity.EntityTypes;
import com.bratania.project.data.ProjectDatabase;

class SurveyConfirmListener implements DialogInterface.OnClickListener {
	final MainSurveyActivity activity;
	final int position;
	final int subPosition;
	final int actionId;

	SurveyConfirmListener(MainSurveyActivity activity, int position, int subPosition, int actionId) {
		this.activity = activity;
		this.position = position;
		this.subPosition=subPosition;
		this.actionId = actionId;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		ProjectDatabase.getInstance().finishCubeRecord();
		// position is checked as an entity type; which button was pressed is ignored.
		if (EntityTypes.isValidType(position)) {
			activity.finishAcquire(position,subPosition);
			activity.updateEntityButton(false);
		} else {
			if (actionId == R.id.btn_change_enttype)
				activity.setDrawToolsVisible(true, false);
		}
	}
}
