/*
 * Runs connect() on the session's connection on whatever thread executes it, and lets any
 * exception propagate.
 */
package com.bratania.device.cors;

class ConnectRunnable  implements Runnable {
	final NtripClient session;
	ConnectRunnable(NtripClient session) {this.session = session;}
	@Override
	public void run() {
		session.connection.connect();
	}
}
