/*
 * Passes every touch on the list to the header's horizontal scroll view, so dragging over the rows
 * also scrolls the header. Returning false leaves the event unconsumed, so the touched view still
 * handles it.
 */
package com.bratania.base.custom;

import android.view.MotionEvent;
import android.view.View;
import android.widget.HorizontalScrollView;

import com.bratania.cube.R;

class CommonListTouchListener implements View.OnTouchListener {
    final CommonListActivity activity;

    CommonListTouchListener(CommonListActivity xactivity) {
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
