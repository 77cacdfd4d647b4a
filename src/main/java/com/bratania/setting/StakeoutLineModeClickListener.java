/*
 * Dialog item listener that copies sizeOptions[which] into sizeEdit and then dismisses the dialog.
 * The dialog's items must match that array.
 */
package com.bratania.setting;

import android.content.DialogInterface;

class StakeoutLineModeClickListener implements DialogInterface.OnClickListener {
	final SettingStakeoutLineActivity activity;

	StakeoutLineModeClickListener(SettingStakeoutLineActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		activity.sizeEdit.setText(activity.sizeOptions[which]);
		dialog.dismiss();
	}
}
