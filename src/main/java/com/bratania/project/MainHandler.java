/*
 * A message whose what is 1 ends the activity's loading state, which dismisses the progress dialog
 * and finishes the activity.
 */
package com.bratania.project;

import android.os.Handler;
import android.os.Message;

class MainHandler extends Handler {
	
	final ProjectManageActivity activity;
	
	MainHandler(ProjectManageActivity activity_)
	{
		activity = activity_;
	}
	
	public void handleMessage(Message msg) {
		if(msg.what==1){
			activity.setLoading(false);
		}
		
		super.handleMessage(msg);
	}

}
