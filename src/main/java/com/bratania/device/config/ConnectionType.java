/*
 * Link kinds; SerialPort takes code 0 and Bluetooth code 1 from the counter.
 */
package com.bratania.device.config;

public enum ConnectionType {
  SerialPort, Bluetooth;
  private final int code = ConnectionTypeCounter.nextOrdinal++;
}
