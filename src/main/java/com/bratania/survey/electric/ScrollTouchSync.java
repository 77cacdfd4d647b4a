/*
 * Touch listener that replays each touch event on the header layout's horizontal scroll view, then
 * returns false so the touched view still receives and handles the event itself.
 */
package com.bratania.survey.electric;

import android.view.MotionEvent;
import android.view.View;
import android.widget.HorizontalScrollView;

import com.bratania.cube.R;

class ScrollTouchSync implements View.OnTouchListener {
    final TowerStakeoutLibraryActivity activity;

    ScrollTouchSync(TowerStakeoutLibraryActivity activity) {
        this.activity = activity;
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        HorizontalScrollView scrollView = (HorizontalScrollView) activity.lineHeaderLayout.findViewById(R.id.horizontalScrollView1);
        scrollView.onTouchEvent(event);
        return false;
    }
}
