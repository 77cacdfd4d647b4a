/*
 * Passes the tapped row position of the device list to the activity's device adapter through
 * setSelectedPosition, marking that row as selected.
 */
package com.bratania.device.activity;

import android.view.View;
import android.widget.AdapterView;

// 选中设备
class DeviceListClickListener implements AdapterView.OnItemClickListener {
    final LaicaBluetoothActivity activity;
    DeviceListClickListener(LaicaBluetoothActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        activity.deviceAdapter.setSelectedPosition(position);
    }
}
