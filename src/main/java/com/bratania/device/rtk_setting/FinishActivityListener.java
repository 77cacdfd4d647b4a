/*
 * Dialog button handler that closes the operator management screen without saving anything itself.
 */
package com.bratania.device.rtk_setting;

import android.content.DialogInterface;

class FinishActivityListener implements DialogInterface.OnClickListener
{
    final OperatorManageActivity activity;
    
    FinishActivityListener(OperatorManageActivity activity)
    {
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which)
    {
        activity.finish();
    }
}
