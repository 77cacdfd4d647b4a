/*
 * Routes the checked radio button to the matching activity callback for the correction link type
 * (TCP, NTRIP, custom, ZHD, HuaCe) or the network mode (GPRS, WiFi). Buttons with other ids do
 * nothing.
 */
package com.bratania.device.rtk_setting;

import android.widget.CompoundButton;

import com.bratania.cube.R;

class NetworkTypeListener implements CompoundButton.OnCheckedChangeListener {
	
	final RoverNetworkSetActivity activity;
	
	NetworkTypeListener(RoverNetworkSetActivity activity)
	{
		this.activity = activity;
	}
	
	@Override
	public void onCheckedChanged(CompoundButton buttonView, boolean isChecked)
	{
		// Unchecked events from the previously selected button are ignored, so each switch runs
		// exactly one callback.
		if(!isChecked) return;
		if(buttonView.getId() == R.id.radioButton_Tcp)
		{
			activity.onTcpSelected();
		}
		else if(buttonView.getId() == R.id.radioButton_Ntrip)
		{
			activity.onNtripSelected();
		}
		else if(buttonView.getId() == R.id.radioButton_Custom)
		{
			activity.onCustomSelected();
		}
		else if(buttonView.getId() == R.id.radioButton_ZHD)
		{
			activity.onZhdSelected();
		}
		else if(buttonView.getId() == R.id.radioButton_HuaCe)
		{
			activity.onHuaceSelected();
		}
		else if(buttonView.getId() == R.id.radioButton_GPRS)
		{
			activity.onGprsSelected();
		}
		else if(buttonView.getId() == R.id.radioButton_WIFI)
		{
			activity.onWifiSelected();
		}
	}

}
