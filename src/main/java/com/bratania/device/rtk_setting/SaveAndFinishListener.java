/*
 * Positive-button handler for the operator screen that saves first and then closes, so the save
 * runs before finish is requested.
 */
package com.bratania.device.rtk_setting;

import android.content.DialogInterface;

class SaveAndFinishListener implements DialogInterface.OnClickListener
{
    final OperatorManageActivity activity;
    
    SaveAndFinishListener(OperatorManageActivity activity)
    {
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which)
    {
        activity.saveAndExit();
        activity.finish();
    }
}
