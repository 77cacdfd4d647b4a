package com.bratania.setting.correct;

import android.content.DialogInterface;

import com.bratania.cube.config.BaseChangeConfig;
import com.bratania.cube.config.CorrectionOffset;

class ResetBasePointListener implements DialogInterface.OnClickListener {

    final CorrectForBasePointActivity activity;

    ResetBasePointListener(CorrectForBasePointActivity act) {
        activity = act;
    }

    /**
     * Zeroes only the plane offsets of the object getCorrection returns; the geodetic offsets and
     * the activity's correctResult are left as they are, and the activity stays open.
     */
    @Override
    public void onClick(DialogInterface dialog, int which) {
        CorrectionOffset correctResult = BaseChangeConfig.getInstance().getCorrection();
        correctResult.dx = 0.0;
        correctResult.dy = 0.0;
        correctResult.dh = 0.0;
        dialog.dismiss();
    }
}
