/*
 * Dialog button handler that only closes the dialog and does nothing else with the activity it
 * keeps.
 */
package com.bratania.base.custom;

import android.content.DialogInterface;

class CommonListDismissListener implements DialogInterface.OnClickListener {
    final CommonListActivity activity;

    CommonListDismissListener(CommonListActivity xactivity) {
        activity = xactivity;
    }

    public void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
    }
}
