/*
 * On each selection in the radio preset list, it writes that preset's frequency from radioConfig
 * into the channel field. It leaves the field editable only for the product's custom-channel
 * position.
 */
package com.bratania.device.rtk_setting;

import android.view.View;
import android.widget.AdapterView;

import com.bratania.base.AppId;
import com.bratania.base.LicenseManager;

class PresetSelectListener implements AdapterView.OnItemSelectedListener {
	
	final RoverNetworkSetActivity activity;
	
	PresetSelectListener(RoverNetworkSetActivity activity)
	{
		this.activity = activity;
	}

	@Override
	public void onItemSelected(AdapterView<?> parent, View view, int position,long id)
	{
		// The custom position depends on the app: 8 for the FIOFPAD build, 7 for the rest, and -1
		// for Hemisphere, where no position matches and the field is never editable.
		int channelPosition = -1;
		if(LicenseManager.appId == AppId.APP_ID_HEMISPHERE)
		{
			channelPosition = -1;
		}
		else if(LicenseManager.appId == AppId.APP_ID_FIOFPAD)
		{
			channelPosition = 8;
		}
		else
		{
			channelPosition = 7;
		}
		// Positions outside radioConfig.frequencies leave the channel field unchanged.
		if (position < 0 || position >= activity.radioConfig.frequencies.length)
		    return;
		activity.channelEdit.setText(String.valueOf(activity.radioConfig.frequencies[position]));
    	// For example, position 7 in a default build makes the field touch-focusable and focuses
    	// it; any other position turns focus off so the preset value cannot be typed over.
    	if (position == channelPosition)
    	{
    		activity.channelEdit.setFocusableInTouchMode(true);
    		activity.channelEdit.requestFocus();
    	}
    	else
    	{
    		activity.channelEdit.setFocusable(false);
    	}
	}

	@Override
	public void onNothingSelected(AdapterView<?> parent) {
	}

}
