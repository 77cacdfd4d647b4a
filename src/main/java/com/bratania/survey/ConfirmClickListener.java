/*
 * Dialog button handler that calls setDialogShowing(true, dialog) on its activity, whichever
 * button was pressed.
 */
package com.bratania.survey;

import android.content.DialogInterface;

class ConfirmClickListener implements DialogInterface.OnClickListener
{
	ConfirmClickListener(SelectLayersElementActivity activity)
	{
		this.activity = activity;
	}

	@Override
	public void onClick(DialogInterface dialog, int which)
	{
		activity.setDialogShowing(true, dialog);
	}

	final SelectLayersElementActivity activity;
}
