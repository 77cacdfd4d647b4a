/*
 * Offset point dialog button that only dismisses the dialog. The stored activity is unused, so the
 * correction data is left exactly as it was.
 */
package com.bratania.setting.correct;

import android.content.DialogInterface;

class DismissOffsetPointDialogListener implements DialogInterface.OnClickListener {

    final CorrectOffsetPointActivity activity;

    DismissOffsetPointDialogListener(CorrectOffsetPointActivity act) {
        activity = act;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
    }
}
