/*
 * Dialog button handler kept with a ToolsFourKnownPointCalculateActivity; any press only dismisses
 * the dialog and changes nothing else.
 */
package com.bratania.tools;

import android.content.DialogInterface;

class CancelListener implements DialogInterface.OnClickListener {
    final ToolsFourKnownPointCalculateActivity activity;

    CancelListener(ToolsFourKnownPointCalculateActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
    }
}
