/*
 * Dialog button handler that dismisses its dialog and reopens the unfinished-entity dialog. It
 * passes along the action id, entity, draw-record flag, entity type and step captured at
 * construction.
 */
package com.bratania.survey;

import android.content.DialogInterface;

import com.bratania.cube.entity.Entity;

/**
 * 本类描述: 保存记录监听事件<br>
 */
class SaveRecordListener implements DialogInterface.OnClickListener {
    final MainSurveyActivity activity;
    final Entity entity;
    final int index, mode, step;
    final boolean enabled;

    /**
     * actionId is stored as index, enableDrawRecord as enabled and entType as mode.
     */
    SaveRecordListener(MainSurveyActivity activity, int actionId, Entity entity, boolean enableDrawRecord,
            int entType, int step) {
        this.activity = activity;
        this.index = actionId;
        this.entity = entity;
        this.enabled = enableDrawRecord;
        this.mode = entType;
        this.step = step;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
        activity.showUnfinishedEntityDialog(index, entity, enabled, mode, step);
    }
}
