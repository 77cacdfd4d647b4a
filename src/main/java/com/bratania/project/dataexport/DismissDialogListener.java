/*
 * Dialog button handler for the export screen that just closes the dialog and changes nothing
 * else.
 */
package com.bratania.project.dataexport;

import android.content.DialogInterface;

class DismissDialogListener implements DialogInterface.OnClickListener {
    final mcProjectFileExportActivity activity;

    DismissDialogListener(mcProjectFileExportActivity act) {
        activity = act;
    }

    public void onClick(DialogInterface dialog, int id) {
        dialog.dismiss();
    }
}
