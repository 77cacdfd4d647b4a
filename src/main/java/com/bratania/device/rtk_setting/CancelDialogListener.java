/*
 * Dialog button handler that only closes the dialog, leaving the rover settings activity's state
 * as it was.
 */
package com.bratania.device.rtk_setting;

import android.content.DialogInterface;

class CancelDialogListener implements DialogInterface.OnClickListener
{
    final RoverSetActivity activity;
    
    CancelDialogListener(RoverSetActivity activity)
    {
        this.activity = activity;
    }
    
    public void onClick(DialogInterface dialog, int which)
    {
        //取消，关闭对话框
        dialog.dismiss();
    }
}
