/*
 * Dialog button handler that only dismisses the dialog; unlike the other vertical curve handlers
 * it never calls setDialogShowing.
 */
package com.bratania.survey.activity_road;

import android.content.DialogInterface;

class VerticalCurveDismissListener implements DialogInterface.OnClickListener {
    final DesignVerticalCurveActivity activity;

    VerticalCurveDismissListener(DesignVerticalCurveActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
    }
}
