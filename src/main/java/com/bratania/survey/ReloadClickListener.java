/*
 * Dialog button handler that calls saveElementToLibrary on its activity, whichever button was
 * pressed.
 */
package com.bratania.survey;

import android.content.DialogInterface;

class ReloadClickListener implements DialogInterface.OnClickListener
{
	ReloadClickListener(SelectLayersElementActivity activity)
	{
		this.activity = activity;
	}

	@Override
	public void onClick(DialogInterface dialog, int which)
	{
		activity.saveElementToLibrary();
	}

	final SelectLayersElementActivity activity;
}
