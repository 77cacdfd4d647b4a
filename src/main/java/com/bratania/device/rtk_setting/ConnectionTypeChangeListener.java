/*
 * Routes checked-state changes of the GPRS and WIFI radio buttons to the matching activity
 * handler.
 */
package com.bratania.device.rtk_setting;

import android.widget.CompoundButton;

import com.bratania.cube.R;

class ConnectionTypeChangeListener implements CompoundButton.OnCheckedChangeListener {
    final DualSetActivity activity;

    ConnectionTypeChangeListener(DualSetActivity activity) {
        this.activity = activity;
    }
    @Override
    public void onCheckedChanged(CompoundButton buttonView,
                                 boolean isChecked) {
        // isChecked is not read, so the handler runs on unchecking as well as checking.
        if (buttonView.getId() == R.id.radioButton_GPRS) {
            activity.onGprsChecked();
        }
        else if (buttonView.getId() == R.id.radioButton_WIFI) {
            activity.onWifiChecked();
        }
    }
}
