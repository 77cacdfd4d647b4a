/*
 * LinearLayout that claims touches for itself: onInterceptTouchEvent returns true for every event,
 * so child views receive no touch events and the events go to this layout's own onTouchEvent.
 */
package com.bratania.base.custom;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.LinearLayout;

public class CustomLinearLayout extends LinearLayout {

	public CustomLinearLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public CustomLinearLayout(Context context) {
		super(context);
	}

	@Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
		return true;
    }
}
