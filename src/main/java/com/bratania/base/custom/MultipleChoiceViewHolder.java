/*
 * Per-row cache stored as the row's tag in the multi-select list, holding its text views in column
 * order and its scroll view.
 */
package com.bratania.base.custom;

import java.util.ArrayList;

class MultipleChoiceViewHolder {
    ArrayList textViews;
    CustomHScrollView scrollView;
    final CommonListMultipleChoiceAdapter adapter;

    MultipleChoiceViewHolder(CommonListMultipleChoiceAdapter madapter) {
        adapter = madapter;
        textViews = null;
        scrollView = null;
    }
}
