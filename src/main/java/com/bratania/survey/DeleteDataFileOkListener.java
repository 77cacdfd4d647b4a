/*
 * Confirm handler that tells the point record store the station changed and refreshes the
 * activity's record buttons. It finishes the activity only when built with finishOnClick true.
 */
package com.bratania.survey;

import android.content.DialogInterface;

import com.bratania.survey.record.PointRecordBase;

class DeleteDataFileOkListener implements DialogInterface.OnClickListener {

    final boolean finishOnClick;
    final MainSurveyActivity activity;

    DeleteDataFileOkListener(MainSurveyActivity activity, boolean finishOnClick) {
        this.activity = activity;
        this.finishOnClick = finishOnClick;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        PointRecordBase.getInstance().onStationChanged();
        activity.updateRecordButtons();
        if (finishOnClick) {
            activity.finish();
        }
    }
}
