/*
 * Dialog button handler for ToolsOffSetAngleActivity whose press only dismisses the dialog,
 * whichever button index arrives.
 */
package com.bratania.tools;

import android.content.DialogInterface;

class OkClickListener implements DialogInterface.OnClickListener {
    final ToolsOffSetAngleActivity activity;

    OkClickListener(ToolsOffSetAngleActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
    }
}
