/*
 * Empty marker event with only a no-argument constructor and no state.
 */
package com.bratania.device.event;

public class ConfirmEvent {
    public ConfirmEvent() {}
}
