/*
 * Per-row cache stored as the row's tag, holding the row's text views in column order and its
 * horizontal scroll view.
 */
package com.bratania.base.custom;

import java.util.ArrayList;

class CommonListViewHolder {
    final CommonListAdapter adapter;
    ArrayList textViews;
    CustomHScrollView scrollView;

    CommonListViewHolder(CommonListAdapter madapter) {
        adapter = madapter;
        textViews = null;
        scrollView = null;
    }
}
