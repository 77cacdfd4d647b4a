/*
 * Mark point dialog button that only dismisses the dialog. The activity reference is kept but
 * never read, so nothing is saved or reset.
 */
package com.bratania.setting.correct;

import android.content.DialogInterface;

class DismissMarkPointDialogListener implements DialogInterface.OnClickListener {

    final CorrectForMarkPointActivity activity;

    DismissMarkPointDialogListener(CorrectForMarkPointActivity act) {
        activity = act;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
    }
}
