/*
 * Dialog button handler kept with a ToolsOnePointLineAngleCalculateActivity; any press only
 * dismisses the dialog and changes nothing else.
 */
package com.bratania.tools;

import android.content.DialogInterface;

class CancelClickListener implements DialogInterface.OnClickListener {
    final ToolsOnePointLineAngleCalculateActivity activity;

    CancelClickListener(ToolsOnePointLineAngleCalculateActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
    }
}
