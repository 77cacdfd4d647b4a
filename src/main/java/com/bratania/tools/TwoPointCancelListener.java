/*
 * Dialog button handler for ToolsTwoPointCalculateActivity whose press only dismisses the dialog,
 * whichever button index arrives.
 */
package com.bratania.tools;

import android.content.DialogInterface;

class TwoPointCancelListener implements DialogInterface.OnClickListener {
    final ToolsTwoPointCalculateActivity activity;

    TwoPointCancelListener(ToolsTwoPointCalculateActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
    }
}
