/*
 * Dialog item listener that copies warningRangeOptions[which] into warningRangeEdit and closes the
 * dialog. The dialog's items must come from that same array.
 */
package com.bratania.setting;

import android.content.DialogInterface;

class StakeoutRoadItemClickListener implements DialogInterface.OnClickListener {
	final SettingStakeoutRoadActivity activity;
	
	StakeoutRoadItemClickListener(SettingStakeoutRoadActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		activity.warningRangeEdit.setText(activity.warningRangeOptions[which]);
		dialog.dismiss();
	}
}
