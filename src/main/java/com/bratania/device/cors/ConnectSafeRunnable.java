/*
 * Runs connect() on the session's connection; any exception is caught and printed so it does not
 * escape run().
 */
package com.bratania.device.cors;

class ConnectSafeRunnable  implements Runnable {
	final NtripClient session;
	ConnectSafeRunnable(NtripClient session) {this.session = session;}
	@Override
	public void run() {
		try {
			session.connection.connect();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
