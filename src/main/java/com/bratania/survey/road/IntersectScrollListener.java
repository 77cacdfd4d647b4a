/*
 * Receives the header's scroll changes and smoothly scrolls one intersect row's scroll view to the
 * same offsets, keeping the row aligned with the header columns.
 */
package com.bratania.survey.road;

import com.bratania.base.custom.CustomHScrollView;
import com.bratania.base.custom.ScrollListener;

class IntersectScrollListener implements ScrollListener {
	final IntersectAdapter adapter;
	CustomHScrollView scrollView;

	public IntersectScrollListener(final IntersectAdapter adapter, final CustomHScrollView scrollView) {
		this.adapter = adapter;
		this.scrollView = scrollView;
	}

	@Override
	public void onScrollChanged(int l, int t, int oldl, int oldt) {
		this.scrollView.smoothScrollTo(l, t);
	}
}
