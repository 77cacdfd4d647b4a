/*
 * View click handler that only finishes the transform result activity.
 */
package com.bratania.setting.correct;

import android.view.View;

class CloseResultListener implements View.OnClickListener {

    final TransformParameterResultActivity activity;

    CloseResultListener(TransformParameterResultActivity act) {
        activity = act;
    }

    @Override
    public void onClick(View v) {
        activity.finish();
    }
}
