/*
 * Global layout callback that calls the activity's onDrawToolsShown on every layout pass for as
 * long as it stays registered.
 */
package com.bratania.survey;

import android.view.ViewTreeObserver;

/**
 * 本类描述: 布局完成后通知界面<br>
 */
class LayoutReadyListener implements ViewTreeObserver.OnGlobalLayoutListener {

    final MainSurveyActivity activity;

    LayoutReadyListener(MainSurveyActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onGlobalLayout() {
        activity.onDrawToolsShown();
    }
}
