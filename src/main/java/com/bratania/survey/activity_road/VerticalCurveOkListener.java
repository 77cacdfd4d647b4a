/*
 * Dialog button handler that ignores the pressed button and passes the dialog to
 * DesignVerticalCurveActivity.setDialogShowing with true.
 */
package com.bratania.survey.activity_road;

import android.content.DialogInterface;

class VerticalCurveOkListener implements DialogInterface.OnClickListener {
    final DesignVerticalCurveActivity activity;

    VerticalCurveOkListener(DesignVerticalCurveActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        activity.setDialogShowing(true, dialog);
    }
}
