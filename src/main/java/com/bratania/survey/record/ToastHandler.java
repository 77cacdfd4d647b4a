/*
 * Shows the "Toast_Data" text of what-0 messages from ContinuumRecorder.sendToast as a short toast
 * on the handler's Looper thread. Other messages and empty text are ignored.
 */
package com.bratania.survey.record;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.widget.Toast;

class ToastHandler extends Handler {
	final ContinuumRecorder recorder;
	
	ToastHandler(ContinuumRecorder recorder) {
		this.recorder = recorder;
	}
	
	@Override
	public void handleMessage(Message msg) {
		if( msg.what == 0) {
			Bundle b = msg.getData();
			String strToast = b.getString("Toast_Data");
			if(strToast != null && !strToast.isEmpty()){
				Toast.makeText(recorder.context, strToast, Toast.LENGTH_SHORT).show();
			}
		}
	}
}
