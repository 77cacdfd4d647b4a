/*
 * Empty class with no fields or methods of its own.
 */
package com.bratania.device.event;

public class BaseEvent {
}
