/*
 * Handles a pick in a baud-rate choice dialog: the picked index selects the activity.baudRates
 * entry written into baudEdit, and then the dialog closes.
 */
package com.bratania.device.rtk_setting;

import android.content.DialogInterface;

class ExternalRadioChoiceListener implements DialogInterface.OnClickListener {
    final ExternalRadioSetActivity activity;

    ExternalRadioChoiceListener(ExternalRadioSetActivity activity) {
        this.activity = activity;
    }
    @Override
    public void onClick(DialogInterface dialog, int which) {
        activity.baudEdit.setText(activity.baudRates[which]);
        dialog.dismiss();
    }
}
