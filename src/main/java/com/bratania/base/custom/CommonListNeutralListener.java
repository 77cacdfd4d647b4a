/*
 * Dialog button handler that only dismisses the dialog and does nothing else with the activity it
 * keeps.
 */
package com.bratania.base.custom;

import android.content.DialogInterface;

class CommonListNeutralListener implements DialogInterface.OnClickListener {
    final CommonListActivity activity;

    CommonListNeutralListener(CommonListActivity xactivity) {
        activity = xactivity;
    }

    public void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
    }
}
