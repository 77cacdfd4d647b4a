/*
 * Drives the BLE setup for BleLaicaTransport. Once the link is up, it starts service discovery,
 * prefers the disto service over the serial one, and picks the characteristic that carries
 * incoming data. It then enables indications or notifications on a background thread, and that
 * thread reports a successful open. Every callback reads and writes the owner's fields directly,
 * so gatt, gattService, characteristic and the service flags are state shared by the two classes.
 * Data from reads and change events goes unchanged to the owner's data listener.
 */
package com.bratania.device.demo;

import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCallback;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattDescriptor;
import android.bluetooth.BluetoothProfile;

import com.bratania.base.StringFormatter;

class BleGattCallback extends BluetoothGattCallback {
	/**
	 * Transport whose fields these callbacks read and update; it is fixed at construction.
	 */
	final BleLaicaTransport owner;

	BleGattCallback(BleLaicaTransport owner) {
		super();
		this.owner = owner;
	}

	// 状态改变回调
	@Override
	public void onConnectionStateChange(BluetoothGatt gatt, int status, int newState) {
		if (newState == BluetoothProfile.STATE_CONNECTED) {
			// The result only says whether discovery started; the outcome arrives later in
			// onServicesDiscovered.
			boolean b = owner.gatt.discoverServices();
			owner.log("启动服务发现:" + b);
		} else {
			// Any state other than connected closes the owner, which nulls gatt and gattService
			// and sends onClosed.
			owner.close();
		}
	}

	// 服务发现回调
	@Override
	public void onServicesDiscovered(BluetoothGatt gatt, int status) {
		if (status != BluetoothGatt.GATT_SUCCESS) {
			owner.log("服务发现失败，错误码为:" + status);
			if (owner.listener != null)
				owner.listener.onOpenResult(false);
			return;
		}
		owner.log("成功发现服务, status=" + status);
		// The serial service is looked up only when disto is absent, so at most one of the two
		// flags ends up true.
		owner.gattService = owner.gatt.getService(BleLaicaTransport.distoServiceUuid);
		owner.distoService = owner.gattService != null;
		owner.serialService = false;
		if (!owner.distoService) {
			owner.gattService = owner.gatt.getService(BleLaicaTransport.serialServiceUuid);
			owner.serialService = owner.gattService != null;
		}
		// 蓝牙校验
		if (!owner.distoService && !owner.serialService) {
			owner.log("BT device does not support the disto service!");
			if (owner.listener != null)
				owner.listener.onOpenResult(false);
			return;
		}
		// Disto reads from its data characteristic and serial from its notify characteristic; both
		// lookups assume the characteristic exists.
		if (!owner.serialService)
			owner.characteristic = owner.gattService.getCharacteristic(BleLaicaTransport.distoDataUuid);
		else
			owner.characteristic = owner.gattService.getCharacteristic(BleLaicaTransport.serialNotifyUuid);
		BluetoothGattDescriptor clientConfig;
		if (!owner.serialService)
			clientConfig = owner.characteristic.getDescriptor(BleLaicaTransport.clientConfigUuid);
		else{
			// For the serial service, a fixed two-byte value is written and local notifications
			// are switched on before the descriptor is fetched.
			owner.characteristic.setValue(new byte[]{0x06, 0x01});
			owner.gatt.writeCharacteristic(owner.characteristic);
			owner.gatt.setCharacteristicNotification(owner.characteristic, true);
			clientConfig = owner.characteristic.getDescriptor(BleLaicaTransport.clientConfigUuidAlt);
		}
		
		// The descriptor write runs on a new thread, which also sends onOpenResult(true); disto
		// gets indications, serial gets notifications.
		if (owner.distoService)
			new Thread(new EnableIndicationTask(this, clientConfig)).start();
		else
			new Thread(new EnableNotificationTask(this, clientConfig)).start();
	}

	// 特征_写入回调
	@Override
	public void onCharacteristicWrite(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic, int status) {
		// Logs the written bytes decoded with the default charset; failed writes are not reported.
		if (status == BluetoothGatt.GATT_SUCCESS)
			owner.log("写入成功" + new String(characteristic.getValue()));
	}

	// 特征_读取回调
	@Override
	public void onCharacteristicRead(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic, int status) {
		if (status == BluetoothGatt.GATT_SUCCESS) {
			byte[] b = characteristic.getValue();
			if (owner.dataListener != null)
				owner.dataListener.onData(b.length, b);
		}
	}

	// 特征_接收设备返回的数据回调
	@Override
	public void onCharacteristicChanged(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic) {
		owner.log("有数据返回！");
		byte[] b = characteristic.getValue();
		if (owner.dataListener != null)
			owner.dataListener.onData(b.length, b);
	}

	// 描述符_写入回调onDescriptorWrite
	@Override
	public void onDescriptorWrite(BluetoothGatt gatt, BluetoothGattDescriptor descriptor, int status) {
		// Each descriptor write is read back, and the result arrives in onDescriptorRead.
		owner.log("描述符----写-----state=" + (status == BluetoothGatt.GATT_SUCCESS) + "   value="
				+ new String(descriptor.getValue()));
		owner.gatt.readDescriptor(descriptor);
		if (owner.serialService) {
			// A descriptor write on the serial write characteristic clears busy. One on the notify
			// characteristic starts NotifyTask, so the two descriptor writes run one after the
			// other.
			if (descriptor.getCharacteristic().getUuid().equals(BleLaicaTransport.serialWriteUuid))
				owner.busy = false;
			else if (descriptor.getCharacteristic().getUuid().equals(BleLaicaTransport.serialNotifyUuid)) {
				new Thread(new NotifyTask(this)).start();
			}
		}
	}

	// 描述符_读取回调onDescriptorRead
	@Override
	public void onDescriptorRead(BluetoothGatt gatt, BluetoothGattDescriptor descriptor, int status) {
		owner.log("描述符-----读----status=" + status);
		byte[] bb = descriptor.getValue();
		// Builds a hex dump of the descriptor value for the log, using the %02x pattern for each
		// byte.
		StringBuilder builder = new StringBuilder(bb.length);
		for (byte b1 : bb) {
			builder.append(StringFormatter.format("%02x", b1));
		}
		owner.log("descriptor.value=" + builder.toString());
	}

	@Override
	public void onReliableWriteCompleted(BluetoothGatt gatt, int status) {
		owner.log("onReliableWriteCompleted");
	}

	@Override
	public void onReadRemoteRssi(BluetoothGatt gatt, int rssi, int status) {
		owner.log("onReadRemoteRssi");
	}
}
