/*
 * Hides the activity's loading indicator and refreshes its list when message code 1 arrives; every
 * message then reaches the base handler.
 */
package com.bratania.project.data;

import android.os.Handler;
import android.os.Message;

class DataViewHandler extends Handler
{
	final ProjectDataViewActivity activity;
	
	DataViewHandler(ProjectDataViewActivity activity)
	{
		this.activity = activity;
	}
	
	@Override
	public void handleMessage(Message msg)
	{
		if (msg.what == 1)
		{
			activity.showLoading(false);
			activity.refreshList();
		}
		super.handleMessage(msg);
	}
	
}
