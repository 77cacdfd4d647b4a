/*
 * Dialog button handler that finishes the server IP manage activity directly, without calling
 * saveAndExit first.
 */
package com.bratania.device.rtk_setting;

import android.content.DialogInterface;

class FinishActivityClickListener implements DialogInterface.OnClickListener {
    final ServerIPManageActivity activity;

    FinishActivityClickListener(ServerIPManageActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        activity.finish();
    }
}
