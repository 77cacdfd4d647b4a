package com.bratania.tools;

import android.content.DialogInterface;

class LineAngleCancelListener implements DialogInterface.OnClickListener {
    final ToolsOnePointLineAngleCalculateActivity activity;

    LineAngleCancelListener(ToolsOnePointLineAngleCalculateActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
    }
}
