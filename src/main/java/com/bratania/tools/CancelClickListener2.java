package com.bratania.tools;

import android.content.DialogInterface;

class CancelClickListener2 implements DialogInterface.OnClickListener {
    final ToolsTransformCoordinateActivity activity;

    CancelClickListener2(ToolsTransformCoordinateActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
    }
}
