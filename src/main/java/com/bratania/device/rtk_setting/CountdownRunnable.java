/*
 * Runs once a second on the activity's handler. Each run bumps mountPointState and reposts itself
 * until the count reaches 60; it then posts a toggle-off event and stops.
 */
package com.bratania.device.rtk_setting;

import com.bratania.device.event.EventPoster;

class CountdownRunnable implements Runnable
{
    final RoverNetworkSetActivity activity;
    
    CountdownRunnable(RoverNetworkSetActivity activity)
    {
    	this.activity = activity;
    }
    
	@Override
	public void run() 
	{
        activity.mountPointState ++;
        // Starting from 0, this stops after sixty runs, about one minute.
        if (activity.mountPointState == 60)
        {
            EventPoster.postToggle(false);
            return;
        }
        activity.handler.postDelayed(this, 1000);
	}

}
