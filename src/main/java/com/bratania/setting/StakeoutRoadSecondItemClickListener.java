/*
 * Dialog item listener that copies mileageOptions[which] into mileageEdit and closes the dialog.
 * The dialog's items must come from that same array for the index to be valid.
 */
package com.bratania.setting;

import android.content.DialogInterface;

class StakeoutRoadSecondItemClickListener implements DialogInterface.OnClickListener {
	final SettingStakeoutRoadActivity activity;
	
	StakeoutRoadSecondItemClickListener(SettingStakeoutRoadActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		activity.mileageEdit.setText(activity.mileageOptions[which]);
		dialog.dismiss();
	}
}
