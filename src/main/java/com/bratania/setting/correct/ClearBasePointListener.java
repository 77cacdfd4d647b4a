/*
 * Applies the activity's correction parameters and then zeroes all six offsets in correctResult.
 * It stores that zeroed object as the shared BaseChangeConfig correction and closes the activity.
 */
package com.bratania.setting.correct;

import android.content.DialogInterface;

import com.bratania.cube.config.BaseChangeConfig;

class ClearBasePointListener implements DialogInterface.OnClickListener {

    final CorrectForBasePointActivity activity;

    ClearBasePointListener(CorrectForBasePointActivity act) {
        activity = act;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        // This runs before the offsets are zeroed, so the six fields passed to setCorrection are
        // zeros whatever this call does.
        activity.applyCorrectParameter();
        activity.correctResult.dLatitude = 0;
        activity.correctResult.dLongitude = 0;
        activity.correctResult.dAltitude = 0;
        activity.correctResult.dx = 0;
        activity.correctResult.dy = 0;
        activity.correctResult.dh = 0;
        BaseChangeConfig.getInstance().setCorrection(activity.correctResult);
        activity.finish();
    }
}
