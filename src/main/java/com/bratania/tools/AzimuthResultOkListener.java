/*
 * Dialog button handler for ToolsAzimuthAngleActivity whose press only dismisses the dialog,
 * whichever button index arrives.
 */
package com.bratania.tools;

import android.content.DialogInterface;

class AzimuthResultOkListener implements DialogInterface.OnClickListener {
    final ToolsAzimuthAngleActivity activity;

    AzimuthResultOkListener(ToolsAzimuthAngleActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
    }
}
