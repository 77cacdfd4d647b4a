/*
 * Dialog button handler that only dismisses the dialog whose button was pressed.
 */
package com.bratania.survey;

import android.content.DialogInterface;

/**
 * 本类描述: 关闭监听器<br>
 */
class CloseDialogListener implements DialogInterface.OnClickListener {
    final MainSurveyActivity activity;

    CloseDialogListener(MainSurveyActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        // The activity field is not read here.
        dialog.dismiss();
    }
}
