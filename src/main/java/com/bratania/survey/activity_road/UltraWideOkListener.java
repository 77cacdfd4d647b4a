/*
 * Dialog button handler that ignores the pressed button and passes the dialog to
 * DesignUltraWideActivity.setDialogShowing with true.
 */
package com.bratania.survey.activity_road;

import android.content.DialogInterface;

class UltraWideOkListener implements DialogInterface.OnClickListener {
    final DesignUltraWideActivity activity;

    UltraWideOkListener(DesignUltraWideActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        activity.setDialogShowing(true, dialog);
    }
}
