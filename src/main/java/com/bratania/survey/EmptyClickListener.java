/*
 * Dialog button handler with an empty onClick; pressing the button triggers no action of its own.
 */
package com.bratania.survey;

import android.content.DialogInterface;

/**
 * 本类描述: 消空事件<br>
 */
class EmptyClickListener implements DialogInterface.OnClickListener {
    final MainSurveyActivity activity;

    EmptyClickListener(MainSurveyActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        //empty method
    }
}
