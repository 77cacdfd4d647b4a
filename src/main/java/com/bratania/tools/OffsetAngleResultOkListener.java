package com.bratania.tools;

import android.content.DialogInterface;

class OffsetAngleResultOkListener implements DialogInterface.OnClickListener {
    final ToolsOffSetAngleActivity activity;

    OffsetAngleResultOkListener(ToolsOffSetAngleActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
    }
}
