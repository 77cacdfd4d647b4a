/*
 * Holds one text string; EventPoster.postText creates and posts it.
 */
package com.bratania.device.event;

public class TextEvent {
    String text;

    public TextEvent(String text) {
        this.text = text;
    }

    public String getText() {
        return text;
    }
}
