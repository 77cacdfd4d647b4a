/*
 * Row click handler for the multi-select list: each tap flips that position in or out of the
 * adapter's selection, which then redraws the list.
 */
package com.bratania.base.custom;

import android.view.View;
import android.widget.AdapterView;

class MultipleChoiceItemClickListener implements AdapterView.OnItemClickListener {
    final CommonListMultipleChoiceActivity activity;

    MultipleChoiceItemClickListener(CommonListMultipleChoiceActivity xactivity) {
        activity = xactivity;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
        activity.adapter.toggleSelection(position);
    }
}
