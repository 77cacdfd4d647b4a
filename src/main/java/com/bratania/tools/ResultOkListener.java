/*
 * Dialog button handler for ToolsIncludedAngleActivity whose press only dismisses the dialog,
 * whichever button index arrives.
 */
package com.bratania.tools;

import android.content.DialogInterface;

class ResultOkListener implements DialogInterface.OnClickListener {
    final ToolsIncludedAngleActivity activity;

    ResultOkListener(ToolsIncludedAngleActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
    }
}
