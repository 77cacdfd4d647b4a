package com.bratania.device.rtk_setting;

import android.content.DialogInterface;

/**
 * Cancel button of the channel-detection dialog: it only passes true to setDialogShowing, so the
 * dialog closes.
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
