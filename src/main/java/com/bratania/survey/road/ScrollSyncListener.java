/*
 * Copies a scroll position onto one row's scroll view: each reported change is replayed as a
 * smooth scroll to the same x and y.
 */
package com.bratania.survey.road;

import com.bratania.base.custom.CustomHScrollView;
import com.bratania.base.custom.ScrollListener;

class ScrollSyncListener implements ScrollListener {
	CustomHScrollView scrollView;
	final RoadNodeAdapter adapter;
	
	public ScrollSyncListener(RoadNodeAdapter adapter,CustomHScrollView scrollView){
		this.adapter = adapter;
		this.scrollView=scrollView;
	}

	public void onScrollChanged(int l, int t, int oldl, int oldt) {
		this.scrollView.smoothScrollTo(l, t);
	}

}
