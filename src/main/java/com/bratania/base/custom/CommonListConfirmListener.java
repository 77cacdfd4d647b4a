/*
 * Dialog button handler that deletes the activity's currently selected item, then resets the
 * adapter selection to -1, meaning none, and dismisses the dialog.
 */
package com.bratania.base.custom;

import android.content.DialogInterface;

class CommonListConfirmListener implements DialogInterface.OnClickListener {
    final CommonListActivity activity;

    CommonListConfirmListener(CommonListActivity xactivity) {
        activity = xactivity;
    }

    public void onClick(DialogInterface dialog, int which) {
        activity.deleteItem(activity.getSelectedPosition());
        activity.adapter.setSelectedPosition(-1);
        dialog.dismiss();
    }
}
