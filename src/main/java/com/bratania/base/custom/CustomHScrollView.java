/*
 * Horizontal scroll view that hands each scroll offset change, new and old positions, to the
 * listeners registered through setScrollListener, by way of its ScrollNotifier, before the base
 * class handles the change. Touch handling is left to HorizontalScrollView.
 */
package com.bratania.base.custom;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.HorizontalScrollView;

public class CustomHScrollView extends HorizontalScrollView {
	ScrollNotifier scrollHelper = new ScrollNotifier();

	public CustomHScrollView(Context context) {
		super(context);
	}

	public CustomHScrollView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public CustomHScrollView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		return super.onTouchEvent(ev);
	}

	@Override
	protected void onScrollChanged(int l, int t, int oldl, int oldt) {
		if (scrollHelper != null)
			scrollHelper.dispatchScrollChanged(l, t, oldl, oldt);
		super.onScrollChanged(l, t, oldl, oldt);
	}

	public void setScrollListener(ScrollListener listener) {
		scrollHelper.addListener(listener);
	}
}
