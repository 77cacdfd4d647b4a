/*
 * Dialog button handler that only dismisses the dialog whose button was pressed.
 */
package com.bratania.survey;

import android.content.DialogInterface;

/**
 * 本类描述: 空点击事件，点击会消除弹出窗口<br>
 */
class DismissDialogListener2 implements DialogInterface.OnClickListener {

    final MainSurveyActivity activity;

    DismissDialogListener2(MainSurveyActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        // The stored activity plays no part in this.
        dialog.dismiss();
    }
}
