package com.bratania.device.rtk_setting;

import android.view.View;

class WorkPatternCloseListener implements View.OnClickListener {

    final WorkPatternSetActivity activity;

    WorkPatternCloseListener(WorkPatternSetActivity paramWorkPatternSetActivity) {
        this.activity = paramWorkPatternSetActivity;
    }

    @Override
    public void onClick(View paramView) {
        // Closes the screen with no confirmation and no saving.
        WorkPatternCloseListener.this.activity.finish();
    }

}
