/*
 * Opens a classic Bluetooth RFCOMM socket for BluetoothConnector on a background thread and holds
 * the shared class lock for the whole attempt. On success, it stores the socket and its streams in
 * the owner, starts a BluetoothReadThread and reports onOpenResult(true). Every failure path
 * reports onOpenResult(false).
 */
package com.bratania.device.demo;

import android.bluetooth.BluetoothDevice;

import java.io.IOException;
import java.util.UUID;

class BluetoothConnectTask implements Runnable {
	final BluetoothConnector owner;
	final BluetoothDevice device;

	BluetoothConnectTask(BluetoothConnector owner, BluetoothDevice device) {
		this.owner = owner;
		this.device = device;
	}

	@Override
	public void run() {
		// BluetoothReadThread holds the same lock while reading, so a new attempt waits until any
		// earlier read loop ends.
		synchronized (BluetoothConnector.lock) {
			try {
				try {
					owner.socket = device
							.createRfcommSocketToServiceRecord(UUID
									.fromString("00001101-0000-1000-8000-00805F9B34FB"));
				} catch (IOException e1) {
					owner.socket = null;
				}
				if (owner.socket != null) {
					long time = System.currentTimeMillis();
					try {
						owner.socket.connect();
					} catch (IOException e) {
						try {
							owner.socket.close();
						} catch (IOException e1) {
							e1.printStackTrace();
						}
						owner.socket = null;
						try {
							// A failed connect is padded to about seven seconds. Failing after
							// 1000 ms sleeps 6000 ms more, and failing at 6000 ms or later does
							// not sleep.
							long tsi = System.currentTimeMillis() - time;
							if (tsi < 6000)
								Thread.sleep(7000 - tsi);
						} catch (InterruptedException e1) {
							e1.printStackTrace();
						}
					}
					if (owner.socket == null) {
						if (owner.listener != null)
							owner.listener.onOpenResult(false);
						return;
					}
					try {
						owner.inputStream = owner.socket.getInputStream();
						owner.outputStream = owner.socket.getOutputStream();
						// Started while this task still holds the lock, the read thread begins
						// reading only after run returns.
						owner.readThread = new BluetoothReadThread(owner);
						owner.readThread.start();
						if (owner.listener != null)
							owner.listener.onOpenResult(true);
						return;
					} catch (IOException e) {
						try {
							if (owner.socket != null)
								owner.socket.close();
							if (owner.inputStream != null)
								owner.inputStream.close();
							if (owner.outputStream != null)
								owner.outputStream.close();
						} catch (IOException e1) {
							e1.printStackTrace();
						}
						owner.socket = null;
						owner.inputStream = null;
						owner.outputStream = null;
						e.printStackTrace();
						if (owner.listener != null)
							owner.listener.onOpenResult(false);
						return;
					}
				} else {
					if (owner.listener != null)
						owner.listener.onOpenResult(false);
					return;
				}
			} catch (Exception e) {
				// Any unexpected exception falls back to the owner's full close.
				owner.close();
				if (owner.listener != null)
					owner.listener.onOpenResult(false);
				return;
			}
		}
	}

}
