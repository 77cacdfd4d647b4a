/*
 * Holds a success flag and an int code, read through getters.
 */
package com.bratania.device.event;

public class StatusEvent {
    boolean success;
    int code;

    public boolean getSuccess() {
        return success;
    }

    public int getCode() {
        return code;
    }
}
