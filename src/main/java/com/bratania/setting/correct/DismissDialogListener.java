/*
 * Button handler that only dismisses its dialog. The stored base point activity is never used, so
 * no setting changes.
 */
package com.bratania.setting.correct;

import android.content.DialogInterface;

class DismissDialogListener implements DialogInterface.OnClickListener {

    final CorrectForBasePointActivity activity;

    DismissDialogListener(CorrectForBasePointActivity act) {
        activity = act;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
    }
}
