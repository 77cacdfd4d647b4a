/*
 * Carries one active flag; StateEventPoster.postActive builds and posts it.
 */
package com.bratania.device.event;

public class ActiveEvent {

    boolean active;

    public ActiveEvent(boolean active) {
        this.active = active;
    }

    public boolean getActive() {
        return active;
    }
}
