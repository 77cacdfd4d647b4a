/*
 * Connects to a BLE device by address over GATT and exchanges raw bytes with it through either the
 * disto service or a serial-style service. configure stores a name|address pair, and open starts
 * the GATT connection. The BleGattCallback made in the constructor then finishes setup by filling
 * gattService, characteristic and the service flags. write sends bytes to whichever service's
 * command or write characteristic was found, and incoming data reaches dataListener through the
 * callback. close disconnects, drops the handles and reports onClosed.
 */
package com.bratania.device.demo;

import android.annotation.TargetApi;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCallback;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattService;
import android.content.Context;
import android.os.Build;
import android.util.Log;

import com.bratania.device.data.ConnectionType;

import java.util.UUID;

@TargetApi(Build.VERSION_CODES.JELLY_BEAN_MR2)
public class BleLaicaTransport extends DeviceBase {
	/**
	 * Package-private UUIDs are read by BleGattCallback and NotifyTask.
	 */
	static final UUID clientConfigUuid = UUID.fromString("00002902-0000-1000-8000-00805f9b34fb");
	static final UUID distoServiceUuid = UUID.fromString("3ab10100-f831-4395-b29d-570977d5bf94");
	static final UUID distoDataUuid = UUID.fromString("3ab10101-f831-4395-b29d-570977d5bf94");
	private static final UUID distoCommandUuid = UUID.fromString("3ab10109-f831-4395-b29d-570977d5bf94");
	static final UUID serialServiceUuid = UUID.fromString("0000FFB0-0000-1000-8000-00805f9b34fb");
	static final UUID serialNotifyUuid = UUID.fromString("0000FFB1-0000-1000-8000-00805f9b34fb");
	static final UUID serialWriteUuid = UUID.fromString("0000FFB2-0000-1000-8000-00805f9b34fb");
	static final UUID clientConfigUuidAlt = UUID.fromString("00002902-0000-1000-8000-00805f9b34fb");

	String deviceName = "";
	String address = "";
	protected Context context = null;

	private BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
	/**
	 * isConnected needs both gattService and gatt. open sets gatt, the callback sets gattService,
	 * and close clears both.
	 */
	BluetoothGattService gattService = null;
	BluetoothGatt gatt = null;
	private BluetoothGattCallback gattCallback = null;
	BluetoothGattCharacteristic characteristic = null;
	/**
	 * Set by service discovery; distoService wins when both services exist.
	 */
	protected boolean distoService = false;
	protected boolean serialService = false;
	/**
	 * Cleared by BleGattCallback once the serial write characteristic's descriptor write
	 * completes.
	 */
	protected boolean busy = false;

	public BleLaicaTransport(Context context) {
		this.context = context;
		initCallback();
	}

	@Override
	public ConnectionType getType() {
		return ConnectionType.LAICA;
	}

	@Override
	public boolean write(int count, byte[] data) {
		// Copies the first count bytes of data into a fresh array, and a count above data.length
		// makes arraycopy throw. The result only says whether the platform accepted the write
		// request.
		if (!isConnected())
			return false;
		if (distoService) {
			BluetoothGattCharacteristic characteristic = gattService.getCharacteristic(distoCommandUuid);
			if (characteristic == null)
				return false;
			byte[] buffer = new byte[count];
			System.arraycopy(data, 0, buffer, 0, count);
			characteristic.setValue(buffer);
			return gatt.writeCharacteristic(characteristic);
		} else if (serialService) {
			BluetoothGattCharacteristic characteristic = gattService.getCharacteristic(serialWriteUuid);
			if (characteristic == null)
				return false;
			byte[] buffer = new byte[count];
			System.arraycopy(data, 0, buffer, 0, count);
			characteristic.setValue(buffer);
			return gatt.writeCharacteristic(characteristic);
		} else
			return false;
	}

	@Override
	public boolean configure(String parameters) {
		// 参数格式：名称|地址
		String[] params = parameters.split("\\|");
		// Exactly one '|' is required: "a|b" gives name a and address b. "a|b|c", or input with no
		// '|', returns false and keeps the old values.
		if (params.length == 2) {
			deviceName = params[0];
			address = params[1];
			return true;
		} else
			return false;
	}

	public boolean isConnected() {
		return gattService != null && gatt != null;
	}

	// 打开设备蓝牙连接
	@Override
	public void open() {
		// Calling open on a live connection closes it and reports failure instead of reconnecting.
		if (isConnected()) {
			close();
			if (listener != null)
				listener.onOpenResult(false);
			return;
		}
		// A gatt left over from an unfinished attempt is released before a new one is made.
		if (gatt != null)
			gatt.close();
		try {
			// A malformed address throws here, and that case, like a null connectGatt result,
			// reports failure. Success is reported later by the enable tasks.
			BluetoothDevice device = adapter.getRemoteDevice(address);
			gatt = device.connectGatt(context, false, gattCallback);
		}
		catch (Exception e) {
			gatt = null;
		}
		if (gatt == null && listener != null)
			listener.onOpenResult(false);
	}

	// 关闭设备蓝牙连接
	@Override
	public void close() {
		// Does nothing without a gatt, so repeated calls send onClosed only once.
		if (gatt != null) {
			try {
				gatt.disconnect();
				gatt.close();
			} catch (Exception e) {
			}
			gatt = null;
			gattService = null;
			if (listener != null)
				listener.onClosed();
		}
	}

	// 回调创建
	private void initCallback() {
		gattCallback = new BleGattCallback(this);
	}

	final void log(String s) {
		Log.i("test", s);
	}
}
