/*
 * Dialog item listener that copies mileageOptions[which] into mileageEdit and closes the dialog.
 * The dialog's items must come from that same array so that which is a valid index.
 */
package com.bratania.setting;

import android.content.DialogInterface;

class StakeoutLineItemClickListener implements DialogInterface.OnClickListener{
	final SettingStakeoutLineActivity activity;
	
	StakeoutLineItemClickListener(SettingStakeoutLineActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		activity.mileageEdit.setText(activity.mileageOptions[which]);
		dialog.dismiss();
	}
}
