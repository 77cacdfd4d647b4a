/*
 * Dialog button handler that passes every press to saveToLibrary on the
 * ToolsFourKnownPointCalculateActivity given at construction.
 */
package com.bratania.tools;

import android.content.DialogInterface;

class ConfirmListener implements DialogInterface.OnClickListener {
    final ToolsFourKnownPointCalculateActivity activity;

    ConfirmListener(ToolsFourKnownPointCalculateActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        activity.saveToLibrary();
    }
}
