package com.bratania.device.demo;

/**
 * Pulls pending data from DemoDevice and hands it to dataListener.
 */
class FeedThread extends Thread {
	final DemoDevice owner;

	FeedThread(DemoDevice owner) {
		super();
		this.owner = owner;
	}

	@Override
	public void run() {
		int size;
		byte[] buffer = new byte[1024];
		while (!isInterrupted()) {
			size = owner.readPending(buffer);
			// A negative size closes the device and ends the feed.
			if (size < 0) {
				owner.close();
				break;
			}
			// Nothing pending: sleeps one second, calls generateNmea, then polls again. An interrupt
			// (close) during the sleep ends the feed.
			if (size <= 0 || size > buffer.length) {
				try {
					sleep(1000);
					owner.generateNmea();
				} catch (InterruptedException e) {
					break;
				} catch (Exception e) {
				}
				continue;
			}
			if (owner.dataListener != null)
				owner.dataListener.onData(size, buffer);
		}
	}
}
