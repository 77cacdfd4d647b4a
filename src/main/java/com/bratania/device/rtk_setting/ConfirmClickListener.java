/*
 * Positive-button handler that hands control to the rover settings activity, which saves its
 * configuration and closes itself.
 */
package com.bratania.device.rtk_setting;

import android.content.DialogInterface;

class ConfirmClickListener implements DialogInterface.OnClickListener
{
    final RoverSetActivity activity;
    
    ConfirmClickListener(RoverSetActivity activity)
    {
        this.activity = activity;
    }
    
    public void onClick(DialogInterface dialog, int which)
    {
        activity.saveConfigAndFinish();
    }
}
