/*
 * Forwards each received buffer to the debug screen as text. It decodes the first size bytes with
 * the platform default charset and drops the data while the display is paused.
 */
package com.bratania.device.activity;

class DebugIoDataListener extends com.bratania.device.demo.IoDataListener {
	final DebugIoDataActivity activity;
	DebugIoDataListener(DebugIoDataActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onData(int size, byte[] buffer) {
		if (!activity.running) {
			return;
		}
		String ioData = new String(buffer, 0, size);
		activity.postIoData(ioData);
	}
}
