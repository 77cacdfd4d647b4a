/*
 * Reads the projection catalog, then posts message code 1 to the activity's refresher so the
 * drop-down is refilled on the refresher's thread.
 */
package com.bratania.setting.coordsystem;

import android.os.Message;

class CountryRefreshTask implements Runnable {
	final CoordModelActivity activity;
	
	CountryRefreshTask(CoordModelActivity activity)  {
		this.activity = activity;
	}

	@Override
	public void run() {
		activity.coordModelQuery.loadProjections();
		Message message = activity.refresher.obtainMessage();
		message.what = 1;
		activity.refresher.sendMessage(message);
	}
}
