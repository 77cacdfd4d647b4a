/*
 * Callbacks for socket state changes and for received chunks, of which the first len bytes are
 * valid.
 */
package com.bratania.device.cors;

public abstract class SocketListener {
	public abstract void onData(int len, byte[] rxd);
	public abstract void onState(NetworkState state);
}
