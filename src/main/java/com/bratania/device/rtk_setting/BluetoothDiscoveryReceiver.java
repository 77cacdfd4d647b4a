/*
 * Keeps the activity's device list in step with Bluetooth discovery. Each ACTION_FOUND broadcast
 * for a device with a non-empty name either replaces the entry with the same address or is
 * appended, and deviceAdapter is then refreshed. ACTION_DISCOVERY_FINISHED calls
 * activity.stopDiscovery, and other actions are ignored.
 */
package com.bratania.device.rtk_setting;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.bratania.device.data.TextItem;

class BluetoothDiscoveryReceiver extends BroadcastReceiver {
    final DaraLink_LongLink_Activity activity;

    BluetoothDiscoveryReceiver(DaraLink_LongLink_Activity activity) {
        this.activity = activity;
    }
    @Override
    public void onReceive(Context context, Intent intent){
        String action = intent.getAction();
        if(BluetoothDevice.ACTION_FOUND.equals(action)) {
            BluetoothDevice device = intent.getParcelableExtra(BluetoothDevice.EXTRA_DEVICE);
            TextItem deviceInfo = new TextItem();
            deviceInfo.title = device.getName();
            // only devices with a name are listed
            if (deviceInfo.title != null && !deviceInfo.title.equals(""))
            {
                deviceInfo.detail = device.getAddress();
                int num = 0;
                // Scans from the end for an entry with the same address and replaces the first
                // match in place. A rediscovered device therefore keeps its list position and is
                // never listed twice.
                for (int i = activity.devices.size() - 1; i >= 0; i--) {
                    TextItem info = activity.devices.get(i);
                    if (deviceInfo.detail.compareTo(info.detail) == 0) {
                        activity.devices.set(i, deviceInfo);
                        num = 1;
                        break;
                    }
                }
                // num stays 0 only when no address matched.
                if (num == 0) { activity.devices.add(deviceInfo);
                }
                activity.deviceAdapter.notifyDataSetChanged();
                return;
            }
            deviceInfo.title = "Unknow Device";
            return;
        }
        else if(BluetoothAdapter.ACTION_DISCOVERY_FINISHED.equals(action)) {
            activity.stopDiscovery();
        }
    }
}
