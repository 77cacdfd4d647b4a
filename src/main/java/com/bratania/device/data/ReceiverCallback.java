/*
 * Forwards connection events from the receiver link to StateEventPoster: a close posts a
 * disconnect, and each open attempt posts its success flag.
 */
package com.bratania.device.data;

import com.bratania.device.event.StateEventPoster;
import com.bratania.device.demo.ConnectStateListener;

class ReceiverCallback extends ConnectStateListener
{
	final DataReceiver owner;
	
	ReceiverCallback(DataReceiver engine) {
		this.owner = engine;
	}

	@Override
	public void onClosed() {
		StateEventPoster.postDisconnect();
	}

	@Override
	public void onOpenResult(boolean state) {
		StateEventPoster.postActive(state);
	}
}
