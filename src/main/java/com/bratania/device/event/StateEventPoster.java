/*
 * Static helpers that post an active flag, a disconnect marker or a float value as new event
 * objects on the default EventBus instance, one per call.
 */
package com.bratania.device.event;

import de.greenrobot.event.EventBus;

public class StateEventPoster {
    public static void postActive(boolean active) {
        ActiveEvent event = new ActiveEvent(active);
        EventBus.getDefault().post(event);
    }

    public static void postDisconnect() {
        DisconnectEvent event = new DisconnectEvent();
        EventBus.getDefault().post(event);
    }

    public static void postValue(float value) {
        ValueEvent event = new ValueEvent(value);
        EventBus.getDefault().post(event);
    }
}
