/*
 * Holds one int index; EventPoster.postIndex creates and posts it.
 */
package com.bratania.device.event;

public class IndexEvent {
    int index;

    public IndexEvent(int index) {
        this.index = index;
    }

    public int getIndex() {
        return index;
    }
}
