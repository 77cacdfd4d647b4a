/*
 * Reads the connector's stream in 1024-byte chunks and passes each chunk to the data listener
 * until interrupted. End of stream or an I/O error closes the connector.
 */
package com.bratania.device.demo;

import java.io.IOException;

class BluetoothReadThread extends Thread {
	final BluetoothConnector owner;

	BluetoothReadThread(BluetoothConnector owner) {
		super();
		this.owner = owner;
	}

	@Override
	public void run() {
		int size;
		byte[] buffer = new byte[1024];
		synchronized (BluetoothConnector.lock) {
			while (!isInterrupted()) {
				try {
					if (owner.inputStream == null)
						break;
					// The buffer is reused on every pass, so listeners must copy the first size
					// bytes if they keep them.
					size = owner.inputStream.read(buffer);
					if (size <= 0 || size > buffer.length) {
						// end of stream
						owner.close();
						break;
					}
					if (owner.dataListener != null) {
						owner.dataListener.onData(size, buffer);
					}
				} catch (IOException e) {
					owner.close();
					break;
				}
			}
		}
	}
}
