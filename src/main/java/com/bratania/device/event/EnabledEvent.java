/*
 * Holds one enabled flag; EventPoster.postEnabled creates and posts it.
 */
package com.bratania.device.event;

public class EnabledEvent {
    boolean enabled = false;

    public EnabledEvent(boolean enabled) {
        this.enabled = enabled;
    }
}
