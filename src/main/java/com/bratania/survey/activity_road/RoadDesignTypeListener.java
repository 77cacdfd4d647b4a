/*
 * Stores the index of the picked dialog item in roadTypeChoice, where RoadDesignNextListener reads
 * 0 or 1 to pick the next screen.
 */
package com.bratania.survey.activity_road;

import android.content.DialogInterface;

class RoadDesignTypeListener implements DialogInterface.OnClickListener {
    final RoadDesignActivity activity;

    RoadDesignTypeListener(RoadDesignActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        activity.roadTypeChoice = which;
    }
}
