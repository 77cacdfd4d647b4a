/*
 * Counts ticks in the activity's mountPointState and reschedules itself on the activity's handler
 * until the count reaches 60, then posts a false toggle event and stops rescheduling.
 */
package com.bratania.device.rtk_setting;

class ConnectTimeoutTicker implements Runnable {
    final SouthNetworkSetActivity activity;

    ConnectTimeoutTicker(SouthNetworkSetActivity activity) {
        this.activity = activity;
    }

    // Ticks once per second and gives up after 60 ticks
    @Override
    public void run() {
        activity.mountPointState++;
        if (activity.mountPointState == 60) {
            com.bratania.device.event.EventPoster.postToggle(false);
        } else {
            activity.handler.postDelayed(this, 1000L);
        }
    }
}
