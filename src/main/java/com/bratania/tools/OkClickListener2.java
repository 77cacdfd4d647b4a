package com.bratania.tools;

import android.content.DialogInterface;

class OkClickListener2 implements DialogInterface.OnClickListener {
    final ToolsOnePointLineAngleCalculateActivity activity;

    OkClickListener2(ToolsOnePointLineAngleCalculateActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        activity.savePoint();
    }
}
