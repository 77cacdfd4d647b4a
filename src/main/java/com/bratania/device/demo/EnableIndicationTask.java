/*
 * On its own thread, sets the indication-enable value and writes the descriptor if gatt is still
 * open. It then reports onOpenResult(true) as soon as the write is issued, before the device
 * confirms it.
 */
package com.bratania.device.demo;

import android.bluetooth.BluetoothGattDescriptor;

class EnableIndicationTask implements Runnable {
	final BleGattCallback owner;
	final BluetoothGattDescriptor descriptor;

	EnableIndicationTask(BleGattCallback owner, BluetoothGattDescriptor descriptor) {
		this.owner = owner;
		this.descriptor = descriptor;
	}

	@Override
	public void run() {
		descriptor.setValue(BluetoothGattDescriptor.ENABLE_INDICATION_VALUE);
		if (owner.owner.gatt != null) {
			owner.owner.gatt.writeDescriptor(descriptor);
			owner.owner.log("writeDescriptor....");
			if (owner.owner.listener != null)
				owner.owner.listener.onOpenResult(true);
		}
	}
}
