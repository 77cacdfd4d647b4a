package com.bratania.device.cors;

import com.google.devtools.build.android.desugar.runtime.ThrowableExtension;

/**
 * Like ConnectRunnable, but exceptions from connect are caught and passed to a_2.a.
 */
class ConnectSafeRunnable  implements Runnable {
	final NtripClient session;
	ConnectSafeRunnable(NtripClient session) {this.session = session;}
	@Override
	public void run() {
		try {
			session.connection.connect();
		} catch (Exception e) {
			ThrowableExtension.printStackTrace(e);
		}
	}
}
