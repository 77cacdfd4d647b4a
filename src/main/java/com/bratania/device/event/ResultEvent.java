/*
 * Holds a success flag and message text; EventPoster.postResult creates and posts it.
 */
package com.bratania.device.event;

public class ResultEvent {
    boolean success;
    String message = new String();

    public ResultEvent(boolean success, String message) {
        this.success = success;
        this.message = message;
    }

    public boolean getSuccess() {
        return success;
    }
}
