/*
 * Dismisses the dialog it is attached to when a button is pressed; DeviceDataManager uses it for
 * the expired-date dialog.
 */
package com.bratania.device.data;

import android.content.DialogInterface;

class DismissClickListener implements DialogInterface.OnClickListener {

    final DeviceDataManager manager;

    DismissClickListener(DeviceDataManager dataManager) {
        manager = dataManager;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
    }
}
