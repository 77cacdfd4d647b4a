/*
 * Sends the level-calibration command to the device when the button is tapped, then plays the
 * owner fragment's notification sound.
 */
package com.bratania.calibration.fragment;

import android.view.View;

import com.bratania.device.data.DeviceDataManager;

class CalibrateLevelClickListener implements View.OnClickListener {
	final HorizonCorrectFragment owner;

	CalibrateLevelClickListener(HorizonCorrectFragment dFragment) {
		this.owner = dFragment;
	}

	@Override
	public void onClick(View v) {
		DeviceDataManager.getInstance().sendCommand("SET,SENSOR.CALIBRATE.LEVEL\r\n");
		owner.playAlarm();
	}
}
