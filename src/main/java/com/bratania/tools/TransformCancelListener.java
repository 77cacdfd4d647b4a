/*
 * Dialog button handler for ToolsTransformCoordinateActivity whose press only dismisses the
 * dialog, whichever button index arrives.
 */
package com.bratania.tools;

import android.content.DialogInterface;

class TransformCancelListener implements DialogInterface.OnClickListener {
    final ToolsTransformCoordinateActivity activity;

    TransformCancelListener(ToolsTransformCoordinateActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
    }
}
