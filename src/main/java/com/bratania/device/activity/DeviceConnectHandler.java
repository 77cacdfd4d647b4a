/*
 * Dispatches two message codes for DeviceConnectActivity: 887 toggles the connection, and 8898
 * asks the system WifiManager to start a scan and reads its current scan results. The two checks
 * are independent, and any other code does nothing.
 */
package com.bratania.device.activity;

import android.content.Context;
import android.net.wifi.WifiManager;
import android.os.Handler;
import android.os.Message;

class DeviceConnectHandler extends Handler
{
	final DeviceConnectActivity activity;
	DeviceConnectHandler(DeviceConnectActivity activity)
	{
		this.activity = activity;
	}
	
	@Override
	public void handleMessage(Message msg) 
	{
		super.handleMessage(msg);
		if (msg.what==887) {
			activity.toggleConnection();
		}
		

		if(msg.what==8898)
		{
			WifiManager mWifiManager = (WifiManager) activity.getApplicationContext().getSystemService(Context.WIFI_SERVICE);

			mWifiManager.startScan();
			mWifiManager.getScanResults();
		}
	}
};
