/*
 * Empty marker event with no fields, methods or explicit constructor.
 */
package com.bratania.device.event;

public class StopEvent {
}
