/*
 * Dialog item listener that writes sizeOptions[which] into the edittext_show_size view through the
 * activity's setTextById, then dismisses the dialog. The dialog's items must match that array.
 */
package com.bratania.setting;

import android.content.DialogInterface;

import com.bratania.cube.R;

class StakeoutPointSizeClickListener implements DialogInterface.OnClickListener {
	final SettingStakeoutPointActivity activity;

	StakeoutPointSizeClickListener(SettingStakeoutPointActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		activity.setTextById(R.id.edittext_show_size, activity.sizeOptions[which]);
		dialog.dismiss();
	}
}
