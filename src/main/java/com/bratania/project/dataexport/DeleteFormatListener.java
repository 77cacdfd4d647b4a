/*
 * Dialog button handler that deletes the highlighted custom format, saves the format configuration
 * and redraws the list.
 */
package com.bratania.project.dataexport;

import android.content.DialogInterface;

class DeleteFormatListener implements DialogInterface.OnClickListener {
    final CustomFormatManageActivity activity;

    DeleteFormatListener(CustomFormatManageActivity act) {
        activity = act;
    }

    public void onClick(DialogInterface dialog, int id) {
        // The adapter must hold a selection here, because its selected position is used directly
        // as an index into formatIds.
        int formatId = activity.formatIds.get(activity.adapter.getSelectedPosition());
        activity.formatManager.removeFormat(formatId);
        // Saving comes after removal and before the refresh, so the redrawn list matches what was
        // stored.
        activity.formatManager.saveConfig();
        activity.refreshList();
        dialog.dismiss();
    }
}
