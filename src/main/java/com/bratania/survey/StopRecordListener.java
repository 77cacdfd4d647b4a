package com.bratania.survey;

import android.content.DialogInterface;

import com.bratania.survey.record.PointRecordBase;

/**
 * OK of the survey screen's exit prompt while a recorder is storing: the recorder is stopped
 * (back to idle), then, when asked, the screen is left.
 */
class StopRecordListener implements DialogInterface.OnClickListener {
    final MainSurveyActivity activity;
    final boolean leave;

    StopRecordListener(MainSurveyActivity activity, boolean leave) {
        this.activity = activity;
        this.leave = leave;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        PointRecordBase.getInstance().onStationChanged();
        dialog.dismiss();
        if (leave)
            activity.finish();
    }
}
