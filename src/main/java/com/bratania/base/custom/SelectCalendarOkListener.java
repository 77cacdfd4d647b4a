/*
 * OK button handler that returns the activity's year, month and day as intent extras with result
 * code 10, then finishes the activity so the caller receives them.
 */
package com.bratania.base.custom;

import android.content.Intent;
import android.view.View;

class SelectCalendarOkListener implements View.OnClickListener {
    final SelectCalendarActivity activity;

    SelectCalendarOkListener(SelectCalendarActivity xactivity) {
        activity = xactivity;
    }

    public void onClick(View v) {
        Intent i = new Intent();
        i.putExtra("year", activity.year);
        i.putExtra("month", activity.month);
        i.putExtra("day", activity.day);
        activity.setResult(10, i);
        activity.finish();
    }
}
