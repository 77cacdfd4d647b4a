/*
 * Stores the offset activity's correctResult through SettingsManager.setCorrectData rather than
 * BaseChangeConfig, then dismisses the dialog and finishes the activity.
 */
package com.bratania.setting.correct;

import android.content.DialogInterface;

import com.bratania.cube.config.SettingsManager;

class SaveOffsetPointListener implements DialogInterface.OnClickListener {

    final CorrectOffsetPointActivity activity;

    SaveOffsetPointListener(CorrectOffsetPointActivity act) {
        activity = act;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        SettingsManager.getInstance().setCorrectData(activity.correctResult);
        dialog.dismiss();
        activity.finish();
    }
}
