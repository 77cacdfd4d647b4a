/*
 * Dialog button handler for the static setup screen that only closes the dialog.
 */
package com.bratania.device.rtk_setting;

import android.content.DialogInterface;

class DismissDialogListener implements android.content.DialogInterface.OnClickListener
{
    final FoifStaticSetActivity activity;
    
    DismissDialogListener(FoifStaticSetActivity foifactivity)
    {
    	activity = foifactivity;
    }

	@Override
	public void onClick(DialogInterface dialog, int which) {
		dialog.dismiss();
	}

}
