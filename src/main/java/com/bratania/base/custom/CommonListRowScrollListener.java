/*
 * Keeps one list row aligned with the header. Each row gets its own instance, and when the header
 * reports a scroll change, the instance smooth-scrolls that row's scroll view to the same x and y
 * offset.
 */
package com.bratania.base.custom;

class CommonListRowScrollListener implements ScrollListener {
    // ///////////////////////////////////////////////
    // Sychronize Listener class to align header view and list row view
    // ///////////////////////////////////////////////

    CustomHScrollView scrollView;
    final CommonListAdapter adapter;

    public CommonListRowScrollListener(CommonListAdapter xadapter, CustomHScrollView rowScrollView) {
        adapter = xadapter;
        scrollView = rowScrollView;
    }

    @Override
    public void onScrollChanged(int l, int t, int oldl, int oldt) {
        scrollView.smoothScrollTo(l, t);

    }
}
