/*
 * Holds one float value; StateEventPoster.postValue creates and posts it.
 */
package com.bratania.device.event;

public class ValueEvent {
    float value;

    public ValueEvent(float value) {
        this.value = value;
    }

    public float getValue() {
        return value;
    }
}
