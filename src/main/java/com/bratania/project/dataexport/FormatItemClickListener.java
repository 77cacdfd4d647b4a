/*
 * Toggles the highlighted row in the format list: clicking the highlighted row clears the
 * highlight to -1, and any other row becomes the highlighted one.
 */
package com.bratania.project.dataexport;

import android.view.View;
import android.widget.AdapterView;

class FormatItemClickListener implements AdapterView.OnItemClickListener {
    final CustomFormatManageActivity activity;

    FormatItemClickListener(CustomFormatManageActivity act) {
        activity = act;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // -1 means nothing is highlighted, which the delete handler must not meet because it
        // indexes with this value.
        if (activity.adapter.getSelectedPosition() == position) {
            activity.adapter.setSelectedPosition(-1);
        } else {
            activity.adapter.setSelectedPosition(position);
        }

    }
}
