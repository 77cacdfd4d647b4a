package com.bratania.tools;

import android.content.DialogInterface;

class CancelClickListener3 implements DialogInterface.OnClickListener {
    final ToolsTwoPointCalculateActivity activity;

    CancelClickListener3(ToolsTwoPointCalculateActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
    }
}
