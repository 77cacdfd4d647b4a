/*
 * Radio-button handler that reacts only when a button becomes checked, and routes the GPRS or WiFi
 * button to the matching activity callback.
 */
package com.bratania.device.rtk_setting;

import android.widget.CompoundButton;

import com.bratania.cube.R;

class NetworkModeListener implements CompoundButton.OnCheckedChangeListener {
	
	final BaseNetworkSetActivity activity;

	NetworkModeListener(BaseNetworkSetActivity activity)
	{
		this.activity = activity;
	}
	
	@Override
	public void onCheckedChanged(CompoundButton buttonView, boolean isChecked)
	{
		// A switch also fires an unchecked event for the previous button; ignoring it means each
		// choice triggers one callback.
		if(!isChecked)
		{
			return;
		}
		if(buttonView.getId() == R.id.radioButton_GPRS)
		{
			activity.onGprsSelected();
		}
		else if(buttonView.getId() == R.id.radioButton_WIFI)
		{
			activity.onWifiSelected();
		}
	}

}
