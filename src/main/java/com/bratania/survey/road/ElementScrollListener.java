/*
 * Receives the header's scroll changes and smoothly scrolls one element row's scroll view to the
 * same offsets, keeping the row aligned with the header columns.
 */
package com.bratania.survey.road;

import com.bratania.base.custom.CustomHScrollView;
import com.bratania.base.custom.ScrollListener;

class ElementScrollListener implements ScrollListener {
	final ElementAdapter adapter;
	CustomHScrollView scrollView;

	public ElementScrollListener(final ElementAdapter adapter, final CustomHScrollView scrollView) {
		this.adapter = adapter;
		this.scrollView = scrollView;
	}

	@Override
	public void onScrollChanged(int l, int t, int oldl, int oldt) {
		this.scrollView.smoothScrollTo(l, t);
	}
}
