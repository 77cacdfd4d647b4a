/*
 * Dialog button handler that ignores the pressed button and passes the dialog to
 * DesignUltrahighActivity.setDialogShowing with true.
 */
package com.bratania.survey.activity_road;

import android.content.DialogInterface;

class UltrahighOkListener implements DialogInterface.OnClickListener {
    final DesignUltrahighActivity activity;

    UltrahighOkListener(DesignUltrahighActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        activity.setDialogShowing(true, dialog);
    }
}
