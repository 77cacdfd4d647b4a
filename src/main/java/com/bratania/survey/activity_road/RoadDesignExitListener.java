/*
 * Dialog button handler that closes RoadDesignActivity whichever button was pressed; the singleton
 * reset runs first, so the next road design session starts from cleared state.
 */
package com.bratania.survey.activity_road;

import android.content.DialogInterface;

class RoadDesignExitListener implements DialogInterface.OnClickListener {
    final RoadDesignActivity activity;

    RoadDesignExitListener(RoadDesignActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        // Clears the shared RoadStakeBase state before the activity closes.
        RoadStakeBase.getInstance().reset();
        activity.finish();
    }
}
