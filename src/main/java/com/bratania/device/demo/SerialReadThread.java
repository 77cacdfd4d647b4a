/*
 * Polls the connector's stream every 200 ms and passes available bytes, up to 1024 at a time, to
 * the data listener. Errors and end of stream send onClosed and end the loop.
 */
package com.bratania.device.demo;

import java.io.IOException;

class SerialReadThread extends Thread {
	final ComConnector owner;

	SerialReadThread(ComConnector owner) {
		super();
		this.owner = owner;
	}

	@Override
	public void run() {
		int size;
		byte[] buffer = new byte[1024];
		while (!isInterrupted()) {
			try {
				if (owner.inputStream == null)
					break;
				// Checking available first keeps read from blocking, so the loop keeps reaching
				// its interrupt and null checks.
				if (owner.inputStream.available() <= 0) {
					try {
						Thread.sleep(200);
					} catch (InterruptedException e) {
						// This catch clears the interrupt flag, so after close the loop ends
						// through the null inputStream check.
						continue;
					}
					continue;
				}
			} catch (IOException e2) {
				if (owner.listener != null) {
					owner.listener.onClosed();
				}
				break;
			}
			try {
				owner.log("--- mInputStream.available() > 0 ");
				size = owner.inputStream.read(buffer);
				if (size <= 0 || size > buffer.length) {
					// end of stream
					if (owner.listener != null) {
						owner.listener.onClosed();
					}
					break;
				}
				if (owner.dataListener != null) {
					owner.dataListener.onData(size, buffer);
					owner.log("callback---receiverCallback------byteRead=" + size);
				}
			} catch (IOException e) {
				if (owner.listener != null) {
					owner.listener.onClosed();
				}
				break;
			}
		}
	}
}
