/*
 * Dialog button handler for ToolsAreaCalculateActivity whose press only dismisses the dialog,
 * whichever button index arrives.
 */
package com.bratania.tools;

import android.content.DialogInterface;

class AreaResultOkListener implements DialogInterface.OnClickListener {
    final ToolsAreaCalculateActivity activity;

    AreaResultOkListener(ToolsAreaCalculateActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
    }
}
