/*
 * Makes a table row's horizontal scroll view follow the header's scroll position.
 */
package com.bratania.device.fragment;

import com.bratania.base.custom.CustomHScrollView;
import com.bratania.base.custom.ScrollListener;

class ScrollSyncListener implements ScrollListener {
    final SateTableAdapter adapter;
    CustomHScrollView scrollView;

    public ScrollSyncListener(SateTableAdapter adapter, CustomHScrollView scrollView) {
        this.adapter = adapter;
        this.scrollView = scrollView;
    }

    @Override
    public void onScrollChanged(int l, int t, int oldl, int oldt) {
        // Smoothly moves the row to the header's new offsets, so row and header stay at the same
        // horizontal position.
        scrollView.smoothScrollTo(l, t);
    }
}
