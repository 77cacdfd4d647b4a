/*
 * Process-wide holder for a cellular network with internet capability, requested through
 * ConnectivityManager. status moves from idle (0) to requesting (1) in requestNetwork() and to
 * bound (2) in NetworkAvailableCallback. It returns to idle in NetworkWaitTask after 3000 ms
 * without a network, or in release() once bound. getNetwork() hands out the network only while
 * bound.
 */
package com.bratania.device.cors;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.Network;
import android.net.NetworkCapabilities;
import android.net.NetworkRequest;
import android.os.Build;

import com.bratania.base.LicenseManager;

public class MobileNetworkManager {

	private static MobileNetworkManager instance = null;

	ConnectivityManager.NetworkCallback networkCallback;
	ConnectivityManager connectivityManager;

	Network network = null;
	private Context context;
	private final int statusRequesting = 1;
	private final int statusIdle = 0;
	private final int statusBound = 2;
	volatile int status = statusIdle;
	private Runnable waitTask;

	/**
	 * Created lazily on the first call, taking its Context from LicenseManager.getMainActivity();
	 * requestNetwork() needs that Context for the system service.
	 */
	public static MobileNetworkManager getInstance() {
		if (instance == null) {
			instance = new MobileNetworkManager();
			instance.context = LicenseManager.getMainActivity();
		}
		return instance;
	}

	private MobileNetworkManager() {
		waitTask = new NetworkWaitTask(this);
	}

	public Network getNetwork() {
		Network range = null;
		if (status == statusBound)
			range = network;
		return range;
	}

	public void requestNetwork() {
		// Only an idle manager starts a request, so repeated polling does nothing while a request
		// is pending or bound. Below API 21 nothing is requested and status stays idle.
		if (status != statusIdle)
			return;

		if (Build.VERSION.SDK_INT >= 21) {
			NetworkRequest.Builder builder = new NetworkRequest.Builder();
			builder
					.addCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET);
			builder.addTransportType(NetworkCapabilities.TRANSPORT_CELLULAR);
			status = statusRequesting;

			Thread t = new Thread(waitTask);
			t.start();

			if (networkCallback == null)
				networkCallback = new NetworkAvailableCallback(this);

			if (connectivityManager == null)
				connectivityManager = (ConnectivityManager) context
						.getSystemService(Context.CONNECTIVITY_SERVICE);
			connectivityManager.requestNetwork(builder.build(), networkCallback);
		}
	}

	public void release() {
		if (status == statusBound) {
			if (connectivityManager != null && networkCallback != null)
				connectivityManager.unregisterNetworkCallback(networkCallback);
			// A fresh callback for the next request, and none left for a wait task still running.
			networkCallback = null;
			status = statusIdle;
		}
		network = null;
	}

}
