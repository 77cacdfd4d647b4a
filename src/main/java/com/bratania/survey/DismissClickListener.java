/*
 * Dialog button handler that keeps a reference to its activity but does nothing on any click.
 */
package com.bratania.survey;

import android.content.DialogInterface;

class DismissClickListener implements DialogInterface.OnClickListener
{
	DismissClickListener(SelectLayersElementActivity activity)
	{
		this.activity = activity;
	}

	@Override
	public void onClick(DialogInterface dialog, int which)
	{
	}

	final SelectLayersElementActivity activity;
}
