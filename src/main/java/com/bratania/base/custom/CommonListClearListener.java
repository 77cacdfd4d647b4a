/*
 * Dialog button handler that deletes every entry through the activity, then clears the adapter's
 * highlighted row to -1, which redraws the list, and closes the dialog.
 */
package com.bratania.base.custom;

import android.content.DialogInterface;

class CommonListClearListener implements DialogInterface.OnClickListener {
    final CommonListActivity activity;

    CommonListClearListener(CommonListActivity xactivity) {
        activity = xactivity;
    }

    public void onClick(DialogInterface dialog, int which) {
        activity.deleteAll();
        activity.adapter.setSelectedPosition(-1);
        dialog.dismiss();
    }
}
