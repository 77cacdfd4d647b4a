/*
 * Forwards scroll changes from the header's scroll view to one row's horizontal scroll view,
 * smooth-scrolling that row to the same x and y offsets.
 */
package com.bratania.survey.electric;

import com.bratania.base.custom.CustomHScrollView;

class ScrollSyncListener implements com.bratania.base.custom.ScrollListener {
    final TowerLineAdapter adapter;
    CustomHScrollView scrollView;

    public ScrollSyncListener(TowerLineAdapter adapter, CustomHScrollView view) {
        this.adapter = adapter;
        this.scrollView = view;
    }

    @Override
    public void onScrollChanged(int x, int y, int oldX, int oldY) {
        scrollView.smoothScrollTo(x, y);
    }
}
