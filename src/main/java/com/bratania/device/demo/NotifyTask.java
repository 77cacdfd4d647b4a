/*
 * Runs after the serial notify descriptor write completes and enables notifications on the serial
 * write characteristic, both locally and by writing its descriptor. That write's callback then
 * clears the transport's busy flag. It assumes the service, characteristic and descriptor all
 * exist.
 */
package com.bratania.device.demo;

import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattDescriptor;
import android.bluetooth.BluetoothGattService;

class NotifyTask implements Runnable {
	final BleGattCallback owner;

	NotifyTask(BleGattCallback owner) {
		this.owner = owner;
	}

	@Override
	public void run() {
		BluetoothGattService gattService = owner.owner.gatt
				.getService(BleLaicaTransport.serialServiceUuid);
		BluetoothGattCharacteristic c = gattService.getCharacteristic(BleLaicaTransport.serialWriteUuid);
		owner.owner.gatt.setCharacteristicNotification(c, true);
		BluetoothGattDescriptor descriptor = c.getDescriptor(BleLaicaTransport.clientConfigUuidAlt);
		descriptor.setValue(BluetoothGattDescriptor.ENABLE_NOTIFICATION_VALUE);
		owner.owner.gatt.writeDescriptor(descriptor);
	}

}
