/*
 * Handles Wi-Fi state, network state and scan-result broadcasts for DeviceConnectActivity, reading
 * and writing its package-visible fields. When Wi-Fi comes on after the activity enabled it, a
 * delayed handler message is posted. Network changes refresh the Wi-Fi list and track
 * connectingWifi and pendingSsid. During a quick connect, scan results with strong signals and
 * supported names become rows; the first row is then joined over Wi-Fi, or selected and connected
 * for other links.
 */
package com.bratania.device.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.NetworkInfo;
import android.net.wifi.ScanResult;
import android.net.wifi.WifiConfiguration;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Parcelable;
import android.view.View;

import com.bratania.cube.R;
import com.bratania.device.data.ConnectionType;
import com.bratania.device.data.DeviceDataManager;
import com.bratania.device.data.TextItem;

import java.util.Collections;
import java.util.List;

public class NetworkConnectChangedReceiver extends BroadcastReceiver
{
	final DeviceConnectActivity activity;
	
	public NetworkConnectChangedReceiver(DeviceConnectActivity main) {
		activity = main;
	}
	
    @Override
    public void onReceive(Context context, Intent intent) {
    	
    	// Disabled and disabling clear wifiEnabledByApp. Enabled posts a message only when the
    	// activity switched Wi-Fi on, and clears the flag so this happens once.
    	if (WifiManager.WIFI_STATE_CHANGED_ACTION.equals(intent.getAction())) {
    		int state = intent.getIntExtra(WifiManager.EXTRA_WIFI_STATE, -1);
	    	switch (state) {
	    	case WifiManager.WIFI_STATE_DISABLED:
	    		activity.wifiEnabledByApp = false;
	    		break;
	    		
	    	case WifiManager.WIFI_STATE_DISABLING:
	    		activity.wifiEnabledByApp = false;
	    		break;
	    		
	    	case WifiManager.WIFI_STATE_ENABLED:
	    		if (activity.wifiEnabledByApp) {
					WifiManager wifiMgr = (WifiManager)activity.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
					
					// Delayed two seconds after Wi-Fi reports enabled.
					activity.handler.sendEmptyMessageDelayed(8898, 2000);
					activity.wifiEnabledByApp = false;
				}
	    		break;
	    		
	    	case WifiManager.WIFI_STATE_ENABLING:
	    		break;
	    	}
    	}
    	
    	if (WifiManager.NETWORK_STATE_CHANGED_ACTION.equals(intent.getAction())) {
    		Parcelable parcelableExtra = intent.getParcelableExtra(WifiManager.EXTRA_NETWORK_INFO);  
            if (null != parcelableExtra) {  
                NetworkInfo networkInfo = (NetworkInfo)parcelableExtra;
                
                // Acts only when the Wi-Fi link is chosen.
                if (ConnectionType.WIFI == DeviceDataManager.getInstance().getConnectType()) {
                	if (networkInfo.getState() == NetworkInfo.State.CONNECTED) {
    					activity.refreshWifiList();
    					WifiManager wifiMgr = (WifiManager)activity.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
						WifiInfo info = wifiMgr.getConnectionInfo();
						String ssid = info.getSSID();
						// contains is used because getSSID returns the name in quotes. Both flags
						// are cleared before posting, so the message fires once for each pending
						// SSID.
						if (activity.connectingWifi && !activity.pendingSsid.isEmpty() && ssid.contains(activity.pendingSsid)) {
							activity.connectingWifi = false;
							activity.pendingSsid = "";
							activity.handler.sendEmptyMessageDelayed(887, 100);
						}
                	} else if (networkInfo.getState() == NetworkInfo.State.DISCONNECTED) {
                		activity.refreshWifiList();
                		activity.connectingWifi = false;
                	} else if (networkInfo.getState() == NetworkInfo.State.CONNECTING) {
                		activity.connectingWifi = true;
    				}
                }
            }
        }
    	
    	if (WifiManager.SCAN_RESULTS_AVAILABLE_ACTION.equals(intent.getAction())) {
    		// Scan results are used only when idle and while the quick connect button is visible.
    		if (!DeviceDataManager.getInstance().isBusy() && activity.findViewById(R.id.button_connect_q).getVisibility() == View.VISIBLE) {
    			if (activity.quickConnecting) {
					WifiManager wifiMgr = (WifiManager)activity.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
					List<ScanResult> results = wifiMgr.getScanResults();
					// Sorted with SignalLevelComparator; the loop then looks at no more than the
					// first 19 results.
					Collections.sort(results, new SignalLevelComparator()); 
					
					for (int i = 0; i < results.size(); i++) {
						if(i == 19) { break; }
						ScanResult result = results.get(i);
						String summary = Integer.toString(result.level)+"   @"+result.BSSID+"----"+result.SSID+"\n";
						// Only signals of -50 dBm or stronger are used; for example, -48 is kept
						// and -60 is skipped.
						if(result.level >= -50) {
							TextItem textItem = new TextItem();
							textItem.title = result.SSID;
							// Results without a name get a label but are never added, because
							// adding happens only in the else branch.
							if (textItem.title == null || textItem.title.equals("")) {
								textItem.title = "Unknow Device";
							}
							else
							{
								textItem.detail = result.BSSID.toUpperCase();							
								boolean exist = false;
								// A row with the same uppercased BSSID is replaced in place
								// whatever its name; a new row is added only when
								// isSupportedDeviceName accepts it.
								for (int j = activity.deviceList.size() - 1; j >= 0; j--) {
									TextItem item = activity.deviceList.get(j);
									if (textItem.detail.compareTo(item.detail) == 0) {
										activity.deviceList.set(j, textItem);
										exist = true;
										break;
									}
								}							
								if (!exist  && activity.isSupportedDeviceName(textItem.title)) activity.deviceList.add(textItem);
							}
						}
					}
										
					if (activity.deviceList.size() > 0) {
						if (DeviceDataManager.getInstance().getConnectType() == ConnectionType.WIFI) {
							// Builds an open network profile (no key management) for the first
							// row's SSID.
							WifiConfiguration config = new WifiConfiguration();															
							String ssid = activity.deviceList.get(0).title;
							config.SSID = "\"" + ssid + "\"";
							config.hiddenSSID = true;
							config.allowedKeyManagement.set(WifiConfiguration.KeyMgmt.NONE);
							
							// If that network is already joined, connects at once and returns,
							// skipping the state update below.
							WifiConfiguration existConfig = activity.findWifiConfiguration(ssid);
							if (existConfig != null) {
								WifiInfo currWifi = wifiMgr.getConnectionInfo();
								if (currWifi.getSSID().equals(existConfig.SSID)) {									
									activity.toggleConnection();
									return;
								}									
							}
							
							// pendingSsid is set only when enableNetwork succeeds, so the
							// CONNECTED branch can recognise the join.
							int netId = wifiMgr.addNetwork(config);
							if (wifiMgr.enableNetwork(netId, true)) {
								activity.pendingSsid = ssid;
							} else {
								activity.pendingSsid = "";
							}
						} else {
							// For other links the first row is selected, because toggleConnection
							// reads the adapter's selected position.
							activity.deviceAdapter.setSelectedPosition(0);
							activity.toggleConnection();
						}
						activity.quickConnecting = false;
					} else {
						// With no candidate yet it stays in quick connect, so updateSearchState
						// below starts another scan.
						activity.quickConnecting = true;
					}
					
					activity.updateSearchState();
					if (activity.deviceAdapter != null) activity.deviceAdapter.notifyDataSetChanged();
				}
    		}
    	}
    }
}
