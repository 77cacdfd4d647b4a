/*
 * Dialog button handler that starts the activity's export with the message and export data
 * captured at construction, then closes the dialog.
 */
package com.bratania.project.dataexport;

import android.content.DialogInterface;

class ConfirmActionListener implements DialogInterface.OnClickListener {
    final mcProjectFileExportActivity activity;
    final String message;
    final Object data;

    ConfirmActionListener(mcProjectFileExportActivity act, String mess, Object exportData) {
        activity = act;
        message = mess;
        data = exportData;
    }

    public void onClick(DialogInterface dialog, int which) {
        // The export is started before the dialog is dismissed.
        activity.runExport(message, data);
        dialog.dismiss();
    }
}
