/*
 * Starts the antenna calibration from a dialog button only when the device connection state is
 * SUCCESS; in any other state the click does nothing.
 */
package com.bratania.calibration.fragment;

import android.content.DialogInterface;

import com.bratania.device.data.DeviceDataManager;
import com.bratania.device.demo.ConnectState;

class CalibrationStartListener implements DialogInterface.OnClickListener {
	final AntennaHeightFragment owner;

	CalibrationStartListener(AntennaHeightFragment dFragment) {
		this.owner = dFragment;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		//已连接时开始标定
		ConnectState connectState = DeviceDataManager.getInstance().getConnectState();
		if (connectState == ConnectState.SUCCESS)
		{
			owner.startCalibration();
		}
	}
}
