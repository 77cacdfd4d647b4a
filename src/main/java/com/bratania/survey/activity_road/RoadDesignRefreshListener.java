/*
 * Dialog button handler whose only action, for any button, is calling refreshPictures on the
 * owning RoadDesignActivity.
 */
package com.bratania.survey.activity_road;

import android.content.DialogInterface;

class RoadDesignRefreshListener implements DialogInterface.OnClickListener {
    final RoadDesignActivity activity;

    RoadDesignRefreshListener(RoadDesignActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        activity.refreshPictures();
    }
}
