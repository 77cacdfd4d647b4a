package com.bratania.device.rtk_setting;

import android.content.DialogInterface;

/**
 * Confirm button that only passes true to setDialogShowing for this dialog.
 */
class OkClickListener implements DialogInterface.OnClickListener{
    final DataLinkStateSetActivity activity;
    OkClickListener(DataLinkStateSetActivity activity) {
        this.activity = activity;
    }
    @Override
    public void onClick(DialogInterface dialog, int which)
    {
        activity.setDialogShowing(true, dialog);
    }
}
