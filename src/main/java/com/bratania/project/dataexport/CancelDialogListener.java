/*
 * Dialog button handler whose click only closes the dialog, leaving the format list and its
 * selection as they were.
 */
package com.bratania.project.dataexport;

import android.content.DialogInterface;

class CancelDialogListener implements DialogInterface.OnClickListener {
    final CustomFormatManageActivity activity;

    CancelDialogListener(CustomFormatManageActivity act) {
        activity = act;
    }

    public void onClick(DialogInterface dialog, int id) {
        dialog.dismiss();
    }
}
