/*
 * Row click handler with single-selection toggle behaviour: tapping the highlighted row clears the
 * selection, and tapping any other row moves the highlight there.
 */
package com.bratania.base.custom;

import android.view.View;
import android.widget.AdapterView;

class CommonListItemClickListener implements AdapterView.OnItemClickListener {
    final CommonListActivity activity;

    CommonListItemClickListener(CommonListActivity xactivity) {
        activity = xactivity;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
        // Example: with row 3 selected, tapping 3 gives -1 and tapping 5 gives 5;
        // setSelectedPosition then redraws the list.
        if (activity.adapter.getSelectedPosition() == position) {
            activity.adapter.setSelectedPosition(-1);
        } else {
            activity.adapter.setSelectedPosition(position);
        }
    }
}
