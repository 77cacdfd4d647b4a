/*
 * Dialog button handler that calls the activity's saveAndExit and only then finishes it, so saving
 * runs before the activity closes.
 */
package com.bratania.device.rtk_setting;

import android.content.DialogInterface;

class FinishAfterUpdateClickListener implements DialogInterface.OnClickListener {
    final ServerIPManageActivity activity;

    FinishAfterUpdateClickListener(ServerIPManageActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        this.activity.saveAndExit();
        this.activity.finish();
    }
}
