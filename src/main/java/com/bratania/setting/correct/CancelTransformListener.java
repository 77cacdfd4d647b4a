/*
 * Dismisses the dialog, clears hasCalculated and finishes the activity, so cancelling drops any
 * earlier successful-calculation flag before the screen closes.
 */
package com.bratania.setting.correct;

import android.content.DialogInterface;

class CancelTransformListener implements DialogInterface.OnClickListener {

    final TransformParameterActivity activity;

    CancelTransformListener(TransformParameterActivity act) {
        activity = act;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
        activity.hasCalculated = false;
        activity.finish();
    }
}
