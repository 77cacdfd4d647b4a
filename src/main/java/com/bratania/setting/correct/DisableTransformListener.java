/*
 * Same flow as the apply button, but runCalculation gets false. hasCalculated is set only on
 * success and is not cleared on failure, and the dialog closes either way.
 */
package com.bratania.setting.correct;

import android.content.DialogInterface;

class DisableTransformListener implements DialogInterface.OnClickListener {

    final TransformParameterActivity activity;

    DisableTransformListener(TransformParameterActivity act) {
        activity = act;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        if( activity.runCalculation(false) ) {
            activity.hasCalculated = true;
        }
        dialog.dismiss();
    }
}
