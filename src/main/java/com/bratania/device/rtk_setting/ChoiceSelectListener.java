/*
 * Single-choice dialog handler that copies the mount point at the clicked index of the activity's
 * mountPoints array into the mount point field, then closes the dialog.
 */
package com.bratania.device.rtk_setting;

import android.content.DialogInterface;

class ChoiceSelectListener implements DialogInterface.OnClickListener
{
    final RoverNetworkSetActivity activity;
    
    ChoiceSelectListener(RoverNetworkSetActivity rovernetworksetactivity)
    {
    	activity = rovernetworksetactivity;
    }

	@Override
	public void onClick(DialogInterface dialog, int which)
	{
        // The clicked index must lie within mountPoints, since it indexes that array directly.
        activity.mountPointEdit.setText(activity.mountPoints[which]);
        dialog.dismiss();
	}

}
