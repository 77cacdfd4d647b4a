/*
 * Holds one name string; EventPoster.postName creates and posts it.
 */
package com.bratania.device.event;

public class NameEvent {
    String name = new String();

    public NameEvent(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }
}
