/*
 * Dialog button handler that only closes the dialog, leaving the library activity and its point
 * list as they were.
 */
package com.bratania.project.data;

import android.content.DialogInterface;

class DismissListener implements DialogInterface.OnClickListener {

    final PointLibraryActivity activity;

    DismissListener(PointLibraryActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
    }
}
