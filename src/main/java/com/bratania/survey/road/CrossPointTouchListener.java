/*
 * Forwards each touch to the cross point screen's header scroll view, so dragging a row also
 * scrolls the header.
 */
package com.bratania.survey.road;

import android.view.MotionEvent;
import android.view.View;
import android.widget.HorizontalScrollView;

import com.bratania.cube.R;

class CrossPointTouchListener implements View.OnTouchListener {
	final RoadDesignCrossPointActivity activity;

	CrossPointTouchListener(RoadDesignCrossPointActivity activity) {
		this.activity = activity;
	}

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		HorizontalScrollView hs;
		hs = (HorizontalScrollView) activity.titleLayout.findViewById(R.id.horizontalScrollView1);
		hs.onTouchEvent(event);
		// False leaves the event unconsumed for the touched view.
		return false;
	}
}
