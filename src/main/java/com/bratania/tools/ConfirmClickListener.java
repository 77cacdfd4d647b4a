/*
 * Dialog button handler that passes every press to saveResult on the
 * ToolsTwoPointCalculateActivity given at construction.
 */
package com.bratania.tools;

import android.content.DialogInterface;

class ConfirmClickListener implements DialogInterface.OnClickListener {
    final ToolsTwoPointCalculateActivity activity;

    ConfirmClickListener(ToolsTwoPointCalculateActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        activity.saveResult();
    }
}
