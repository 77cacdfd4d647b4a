/*
 * One instance per multi-select row. When the header reports a scroll change, it smooth-scrolls
 * that row's horizontal scroll view to the same offset, keeping its columns aligned.
 */
package com.bratania.base.custom;

class MultipleChoiceRowScrollListener implements ScrollListener//listens for view
{

    CustomHScrollView scrollView;
    final CommonListMultipleChoiceAdapter adapter;
    public MultipleChoiceRowScrollListener(CommonListMultipleChoiceAdapter xadapter, CustomHScrollView rowScrollView)
    {
        adapter = xadapter;
        scrollView = rowScrollView; //row view -ScrollView
    }


    public void onScrollChanged(int l, int t, int oldl, int oldt)
    {
        scrollView.smoothScrollTo(l,t);
    }
}
