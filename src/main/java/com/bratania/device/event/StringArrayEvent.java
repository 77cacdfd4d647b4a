/*
 * Holds a string array reference; EventPoster.postValues creates and posts it.
 */
package com.bratania.device.event;

public class StringArrayEvent {
    String[] values;

    public StringArrayEvent(String[] values) {
        this.values = values;
    }

    public String[] getValues() {
        return values;
    }
}
