/*
 * Dialog button handler that passes every press to savePoint on the
 * ToolsOnePointLineAngleCalculateActivity given at construction.
 */
package com.bratania.tools;

import android.content.DialogInterface;

class LineAngleSaveListener implements DialogInterface.OnClickListener {
    final ToolsOnePointLineAngleCalculateActivity activity;

    LineAngleSaveListener(ToolsOnePointLineAngleCalculateActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        activity.savePoint();
    }
}
