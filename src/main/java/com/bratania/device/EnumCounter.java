/*
 * Holds the next code that DeviceType's no-argument constructor assigns and then advances.
 */
package com.bratania.device;

class EnumCounter {
    static int ordinalCounter = 0;
}
