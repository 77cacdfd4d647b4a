/*
 * Dialog button handler that opens the screen for the road type that RoadDesignTypeListener stored
 * in roadTypeChoice: 0 opens RoadDesignCrossPointActivity and 1 opens RoadDesignElementActivity,
 * both for a result with request code 1.
 */
package com.bratania.survey.activity_road;

import android.content.DialogInterface;
import android.content.Intent;

import com.bratania.survey.road.RoadDesignCrossPointActivity;
import com.bratania.survey.road.RoadDesignElementActivity;

class RoadDesignNextListener implements DialogInterface.OnClickListener {
    final RoadDesignActivity activity;

    RoadDesignNextListener(RoadDesignActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        if (activity.roadTypeChoice == 0) {
            Intent intent = new Intent();
            intent.setClass(activity, RoadDesignCrossPointActivity.class);
            activity.startActivityForResult(intent, 1);
            activity.setDialogShowing(true, dialog);

            // Resetting to -1 means a later click without a fresh pick reaches the else branch
            // instead of reopening a screen.
            activity.roadTypeChoice = -1;
        } else if (activity.roadTypeChoice == 1) {
            Intent intent = new Intent();
            intent.setClass(activity, RoadDesignElementActivity.class);
            activity.startActivityForResult(intent, 1);
            activity.setDialogShowing(true, dialog);

            activity.roadTypeChoice = -1;
        } else {
            // Any other value, such as -1, opens nothing and passes false to setDialogShowing.
            activity.setDialogShowing(false, dialog);
        }
    }
}
