/*
 * Watchdog started with each cellular request. It polls the manager every 200 ms for up to 3000
 * ms; if no network was bound, it resets status to idle and unregisters the callback so
 * requestNetwork() can try again.
 */
package com.bratania.device.cors;

import android.os.Build;

class NetworkWaitTask  implements Runnable {
	final MobileNetworkManager manger;
	NetworkWaitTask(MobileNetworkManager manger) {this.manger = manger;}
	@Override
	public void run() {
		long msStart = System.currentTimeMillis();
		while ((System.currentTimeMillis() - msStart) < 3000) {
			// 2: network bound
			if (manger.status == 2) {
				break;
			}
			try {
				Thread.sleep(200);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		if (manger.status != 2) {
			// 0: idle
			manger.status = 0;
			if (Build.VERSION.SDK_INT >= 21) {
				if (null != manger.connectivityManager
						&& null != manger.networkCallback)
					manger.connectivityManager
							.unregisterNetworkCallback(manger.networkCallback);
			}
		}
	}
}
