/*
 * Dialog button handler that closes its activity on click, whichever button was pressed.
 */
package com.bratania.survey.electric;

import android.content.DialogInterface;

class FinishClickListener implements DialogInterface.OnClickListener {
    final ElectricToolCalculateAngleBisectorActivity activity;

    FinishClickListener(ElectricToolCalculateAngleBisectorActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        activity.finish();
    }
}
