/*
 * Click handler that closes the work-pattern screen.
 */
package com.bratania.device.rtk_setting;

import android.view.View;

class WorkPatternCloseListener implements View.OnClickListener {

    final WorkPatternSetActivity activity;

    WorkPatternCloseListener(WorkPatternSetActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        this.activity.finish();
    }

}
