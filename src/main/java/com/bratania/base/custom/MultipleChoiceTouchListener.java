/*
 * Passes each touch on the multi-select list to the header's horizontal scroll view, so a drag
 * over the rows scrolls the header too. Returning false leaves the event unconsumed, so the
 * touched view still receives it.
 */
package com.bratania.base.custom;

import android.view.MotionEvent;
import android.view.View;
import android.widget.HorizontalScrollView;

import com.bratania.cube.R;

class MultipleChoiceTouchListener implements View.OnTouchListener {
    final CommonListMultipleChoiceActivity activity;

    MultipleChoiceTouchListener(CommonListMultipleChoiceActivity xactivity) {
        activity = xactivity;
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        HorizontalScrollView headSrcrollView = (HorizontalScrollView) activity.headerLayout
                .findViewById(R.id.horizontalScrollView1);
        headSrcrollView.onTouchEvent(event);
        return false;
    }
}
