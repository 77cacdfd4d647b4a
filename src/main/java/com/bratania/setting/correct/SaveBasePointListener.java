/*
 * Writes the activity's correctResult into BaseChangeConfig as the current correction, then
 * dismisses the dialog and finishes the activity. These are the same steps as the base point
 * confirm listener.
 */
package com.bratania.setting.correct;

import android.content.DialogInterface;

import com.bratania.cube.config.BaseChangeConfig;

class SaveBasePointListener implements DialogInterface.OnClickListener {

    final CorrectForBasePointActivity activity;

    SaveBasePointListener(CorrectForBasePointActivity act) {
        activity = act;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        BaseChangeConfig.getInstance().setCorrection(activity.correctResult);
        dialog.dismiss();
        activity.finish();
    }
}
