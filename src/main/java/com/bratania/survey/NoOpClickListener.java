/*
 * Dialog button handler whose onClick does nothing.
 */
package com.bratania.survey;

import android.content.DialogInterface;

/**
 * 本类描述: 空点击事件<br>
 */
class NoOpClickListener implements DialogInterface.OnClickListener {

    final MainSurveyActivity activity;

    NoOpClickListener(MainSurveyActivity activity) {
        this.activity = activity;
    }

    /**
     * The activity reference is kept but never touched here.
     */
    @Override
    public void onClick(DialogInterface dialog, int which) {
        //no operation
    }
}
