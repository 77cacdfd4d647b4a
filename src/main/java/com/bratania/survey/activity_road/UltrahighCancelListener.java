package com.bratania.survey.activity_road;

import android.content.DialogInterface;

class UltrahighCancelListener implements DialogInterface.OnClickListener {
    final DesignUltrahighActivity activity;

    UltrahighCancelListener(DesignUltrahighActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        activity.setDialogShowing(true, dialog);
    }
}
