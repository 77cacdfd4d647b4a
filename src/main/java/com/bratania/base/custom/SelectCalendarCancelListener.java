/*
 * Cancel button handler that finishes the date picker activity without calling setResult, unlike
 * the OK handler.
 */
package com.bratania.base.custom;

import android.view.View;

class SelectCalendarCancelListener implements View.OnClickListener {
    final SelectCalendarActivity activity;

    SelectCalendarCancelListener(SelectCalendarActivity xactivity) {
        activity = xactivity;
    }

    public void onClick(View v) {
        activity.finish();
    }
}
