/*
 * Dialog button handler that, on click, passes its stored survey point and angle to the activity's
 * stakeoutInflexionLine, whichever button was pressed.
 */
package com.bratania.survey.electric;

import android.content.DialogInterface;

import com.bratania.cube.export.SurveyPoint;

class ConfirmClickListener implements DialogInterface.OnClickListener {
    final ElectricToolCalculateAngleBisectorActivity owner;
    final SurveyPoint point;
    final double angle;

    ConfirmClickListener(ElectricToolCalculateAngleBisectorActivity activity, SurveyPoint point, double angle) {
        this.owner = activity;
        this.point = point;
        this.angle = angle;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        this.owner.stakeoutInflexionLine(point, angle);
    }
}
