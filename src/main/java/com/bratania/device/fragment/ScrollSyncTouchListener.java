/*
 * Sends touch events from the table header and the list to the header's horizontal scroll view, so
 * a sideways drag on either one scrolls the header.
 */
package com.bratania.device.fragment;

import android.view.MotionEvent;
import android.view.View;
import android.widget.HorizontalScrollView;

import com.bratania.cube.R;

class ScrollSyncTouchListener implements View.OnTouchListener {
    final SateTableFragment owner;

    ScrollSyncTouchListener(SateTableFragment owner) {
        this.owner = owner;
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        HorizontalScrollView scrollView = (HorizontalScrollView) owner.titleLayout.findViewById(R.id.horizontalScrollView1);
        scrollView.onTouchEvent(event);

        // Returning false leaves the event unconsumed, so the touched view, such as the list,
        // still handles it as well.
        return false;
    }
}
