/*
 * Dialog button handler that ignores the pressed button and hands the dialog to
 * RoadDesignActivity.setDialogShowing with true.
 */
package com.bratania.survey.activity_road;

import android.content.DialogInterface;

class RoadDesignCloseListener implements DialogInterface.OnClickListener {
    final RoadDesignActivity activity;

    RoadDesignCloseListener(RoadDesignActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        activity.setDialogShowing(true, dialog);
    }
}
