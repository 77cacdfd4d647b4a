package com.bratania.survey.road;

import com.bratania.base.custom.CustomHScrollView;
import com.bratania.base.custom.ScrollListener;

/**
 * Moves one row's scroll view to wherever the header scroll view is.
 */
class ElementScrollListener implements ScrollListener {
	final ElementAdapter adapter;
	CustomHScrollView scrollView;

	public ElementScrollListener(final ElementAdapter paramElementAdapter, final CustomHScrollView hScrollView1) {
		this.adapter = paramElementAdapter;
		this.scrollView = hScrollView1;
	}

	@Override
	public void onScrollChanged(int l, int t, int oldl, int oldt) {
		// Scrolls to the header's new offset.
		this.scrollView.smoothScrollTo(l, t);
	}
}
