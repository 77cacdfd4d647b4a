/*
 * Retries a CorsClient connection over cellular. For up to 3000 ms it polls MobileNetworkManager,
 * asks for a network every 200 ms, and connects through the first one it gets.
 */
package com.bratania.device.cors;

import android.net.Network;

class BindNetworkTask  implements Runnable {
	final CorsClient client;
	BindNetworkTask(CorsClient client) {this.client = client;}
	@Override
	public void run() {
		long msStart = System.currentTimeMillis();
		while ((System.currentTimeMillis() - msStart) < 3000) {
			Network network = MobileNetworkManager.getInstance().getNetwork();
			if (null == network) {
				MobileNetworkManager.getInstance().requestNetwork();
				try {
					Thread.sleep(200);
				} catch (Exception e) {
					e.printStackTrace();
				}

			} else {
				client.connectViaNetwork(
						MobileNetworkManager.getInstance().getNetwork());
				break;
			}
		}
		// connectViaNetwork sets SUCCEED only on success, and running out of time never changes
		// the state, so CONNECT_ING here means no link was made.
		if(client.state == NetworkState.NETWORK_STATE_CONNECT_ING)
		{
			client.state = NetworkState.NETWORK_STATE_CONNECT_FAILLD;
			if (null != client.callback) {
				client.callback.onOpenResult(false);
			}
			if (null != client.listener) {
				client.listener.onState(client.state);
			}
		}
	}
}
