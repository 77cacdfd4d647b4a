/*
 * Merges Bluetooth LE scan results into the activity's device list, matching each result by device
 * address, which is held in an item's detail field. A known address only gets its title refreshed.
 * A new address appends an item and notifies the adapter, so a redraw happens only when an item is
 * added.
 */
package com.bratania.device.activity;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;

import com.bratania.device.data.TextItem;

// BLE 扫描回调
class BleScanCallback implements BluetoothAdapter.LeScanCallback
{
	final LaicaBluetoothActivity activity;

	BleScanCallback(LaicaBluetoothActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onLeScan(BluetoothDevice device, int rssi, byte[] scanRecord) {
		// update device list
		boolean isContains = false;
		for(TextItem item : activity.devices) {
			if(!item.detail.equals(device.getAddress())) continue;

			item.title = device.getName();
			// A null or empty device name falls back to a fixed placeholder title.
			if(item.title == null || item.title.equals("")) {
				item.title = "Unknow Device";
			}
			isContains = true;
			break;
		}

		if(!isContains) {
			TextItem item = new TextItem();
			item.title = device.getName();
			if(item.title == null || item.title.equals("")) {
				item.title = "Unknow Device";
			}
			item.detail = device.getAddress();
			activity.devices.add(item);

			activity.deviceAdapter.notifyDataSetChanged();
		}
	}
}
