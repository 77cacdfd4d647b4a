/*
 * Receives Bluetooth discovery broadcasts for DeviceConnectActivity. Each found device is merged
 * into the activity's device list by address, and the search ends when discovery finishes.
 */
package com.bratania.device.activity;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.bratania.device.data.TextItem;

class DeviceDiscoveryReceiver extends BroadcastReceiver {
	final DeviceConnectActivity activity;
	DeviceDiscoveryReceiver(DeviceConnectActivity activity) {
		this.activity = activity;
	}
	
	@Override 
	public void onReceive(Context context, Intent intent) {
		String action = intent.getAction();
		if (BluetoothDevice.ACTION_FOUND.equals(action)) { 
			BluetoothDevice bluetoothDevice = intent.getParcelableExtra(BluetoothDevice.EXTRA_DEVICE); 
			TextItem device = new TextItem();
			device.title = bluetoothDevice.getName();
			// Devices that report no name are not listed at all; the placeholder title is set but
			// never shown.
			if (device.title == null || device.title.equals("")) {
				device.title = "Unknown Device";
				return;
			}
			
			device.detail = bluetoothDevice.getAddress();
			boolean found = false;
			// Searches from the end for an entry with the same address and replaces it, so a
			// device found again updates its row without making a duplicate. When no entry
			// matches, the device is appended.
			for (int i=activity.deviceList.size()-1;i>=0;i--) {
				TextItem item = activity.deviceList.get(i);
				if (device.detail.compareTo(item.detail)==0) {
					activity.deviceList.set(i, device);
					found = true;
					break;
				}
			}
			
			if (!found) {
				activity.deviceList.add(device);
			}
			
			activity.deviceAdapter.notifyDataSetChanged();
		} else if (BluetoothAdapter.ACTION_DISCOVERY_FINISHED.equals(action)) {
			activity.stopSearch();
		}
	}
}
