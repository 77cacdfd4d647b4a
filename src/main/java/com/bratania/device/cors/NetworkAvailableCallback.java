/*
 * Receives the system's answer to the cellular request and marks the manager as bound.
 */
package com.bratania.device.cors;

import android.net.ConnectivityManager;
import android.net.Network;

class NetworkAvailableCallback extends ConnectivityManager.NetworkCallback {
	final MobileNetworkManager manger;

	NetworkAvailableCallback(MobileNetworkManager manger) {
		this.manger = manger;
	}

	@Override
	public void onAvailable(Network network) {
		// network is written before the volatile status, so a thread that reads status 2 also sees
		// this network.
		manger.network = network;
		// 2: network bound
		manger.status = 2;
	}
}
