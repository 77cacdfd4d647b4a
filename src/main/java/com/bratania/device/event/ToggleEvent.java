/*
 * Holds one enabled flag; EventPoster.postToggle creates and posts it.
 */
package com.bratania.device.event;

public class ToggleEvent {
    boolean enabled;

    public ToggleEvent(boolean enabled) {
        this.enabled = enabled;
    }

    public boolean getEnabled() {
        return enabled;
    }
}
