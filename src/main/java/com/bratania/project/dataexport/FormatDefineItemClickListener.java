/*
 * Handles taps on the export activity's format definition list by updating the selected position
 * held in its formatAdapter.
 */
package com.bratania.project.dataexport;

import android.view.View;
import android.widget.AdapterView;

class FormatDefineItemClickListener implements AdapterView.OnItemClickListener {
    final mcProjectFileExportActivity activity;

    FormatDefineItemClickListener(mcProjectFileExportActivity act) {
        activity = act;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Tapping the highlighted definition clears the selection to -1; any other row is selected.
        if (activity.formatAdapter.getSelectedPosition() == position) {
            activity.formatAdapter.setSelectedPosition(-1);
        } else {
            activity.formatAdapter.setSelectedPosition(position);
        }
        // Runs after either branch, so the list redraws and the highlight matches the stored
        // position.
        activity.formatAdapter.notifyDataSetChanged();
    }
}
