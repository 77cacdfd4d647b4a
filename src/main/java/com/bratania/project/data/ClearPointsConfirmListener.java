/*
 * Handles the confirm button for clearing points. It deletes through PointManager with the given
 * export options, then empties the activity's in-memory list, zeroes its count and redraws before
 * closing the dialog.
 */
package com.bratania.project.data;

import android.content.DialogInterface;

import com.bratania.survey.record.ExportOptions;

class ClearPointsConfirmListener implements DialogInterface.OnClickListener {

    ClearPointsConfirmListener(PointLibraryActivity activity, ExportOptions options) {
        this.activity = activity;
        this.options = options;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        PointManager.getInstance().clearAll(options);
        // The list and count are reset by hand so the redraw shows an empty list without loading
        // again.
        activity.pointNodes.clear();
        activity.pointCount = 0;
        activity.refreshList();
        dialog.dismiss();
    }

    final PointLibraryActivity activity;

    final ExportOptions options;

}
