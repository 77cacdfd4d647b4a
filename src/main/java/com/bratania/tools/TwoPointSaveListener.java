package com.bratania.tools;

import android.content.DialogInterface;

class TwoPointSaveListener implements DialogInterface.OnClickListener {
    final ToolsTwoPointCalculateActivity activity;

    TwoPointSaveListener(ToolsTwoPointCalculateActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        activity.saveResult();
    }
}
