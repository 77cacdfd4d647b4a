/*
 * A classic Bluetooth serial transport. configure stores a name|address pair, and open checks the
 * address and hands the connect to a BluetoothConnectTask thread, which fills socket, the streams
 * and readThread. write pushes bytes straight to the output stream, and close stops the reader and
 * releases the socket and streams.
 */
package com.bratania.device.demo;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothSocket;

import com.bratania.device.data.ConnectionType;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class BluetoothConnector extends DeviceBase {
	private BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
	BluetoothSocket socket = null;
	String deviceName = "";
	String address = "";
	BluetoothReadThread readThread = null;
	InputStream inputStream = null;
	OutputStream outputStream = null;
	/**
	 * A class-wide lock, so connect attempts and read loops of all instances run one at a time.
	 */
	final static Object lock = new Object();
	

	@Override
	public ConnectionType getType() {
		return ConnectionType.BLUETOOTH;
	}

	@Override
	public boolean write(int count, byte[] data) {
		// outputStream is null before a successful connect and after close, so writes then return
		// false.
		if (outputStream == null)
			return false;
		try {
			outputStream.write(data, 0, count);
			return true;
		} catch (IOException e) {
			e.printStackTrace();
			return false;
		}
	}

	@Override
	public boolean configure(String parameters) {
		// 参数格式：名称|地址
		String[] params = parameters.split("\\|");
		if (params.length == 2) {
			deviceName = params[0];
			address = params[1];
			return true;
		} else
			return false;
	}

	// 打开设备蓝牙连接
	@Override
	public void open() {
		// This is only a rough check; getRemoteDevice rejects malformed addresses, and its
		// exception also reports failure.
		if (address.length() == 0 || !address.contains(":")) {
			if (listener != null)
				listener.onOpenResult(false);
			return;
		}
		try {
			BluetoothDevice device = adapter.getRemoteDevice(address);
			new Thread(new BluetoothConnectTask(this, device)).start();
		} catch (Exception e) {
			if (listener != null)
				listener.onOpenResult(false);
		}
	}

	// 关闭设备蓝牙连接
	@Override
	public void close() {
		// onClosed is sent and the listener is dropped first, so later thread callbacks reach no
		// listener until setListener is called again.
		if (listener != null)
			listener.onClosed();
		listener = null;
		if (readThread != null) {
			readThread.interrupt();
			readThread = null;
		}
		if (socket == null)
			return;
		try {
			socket.close();
			if (inputStream != null)
				inputStream.close();
			if (outputStream != null)
				outputStream.close();
			inputStream = null;
			outputStream = null;
			socket = null;
		} catch (IOException e) {
			e.printStackTrace();
		} catch (Exception e) {
		}
	}

}
