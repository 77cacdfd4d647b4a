/*
 * Passes every touch event it receives to the horizontal scroll view in the activity's
 * titleLayout, whatever the action, so touching this view also scrolls the header. Returning false
 * leaves the event unconsumed for the touched view.
 */
package com.bratania.survey.road;

import android.view.MotionEvent;
import android.view.View;
import android.widget.HorizontalScrollView;

import com.bratania.cube.R;

class HorizontalTouchListener implements View.OnTouchListener{

	final RoadNodeListActivity activity;
	HorizontalTouchListener(RoadNodeListActivity activity) {
		this.activity = activity;
	}
	
	public boolean onTouch(final View v, final MotionEvent event){
		HorizontalScrollView scrollView=(HorizontalScrollView)activity.titleLayout.findViewById(R.id.horizontalScrollView1);
		switch (event.getAction()) {
		case MotionEvent.ACTION_MOVE:
		case MotionEvent.ACTION_DOWN:
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
		default:
			scrollView.onTouchEvent(event);
			break;
		}
		return false;
	}
}
