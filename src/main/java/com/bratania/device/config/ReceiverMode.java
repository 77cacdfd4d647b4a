/*
 * Receiver modes; Static, Base and Rover take codes 0, 1 and 2.
 */
package com.bratania.device.config;

public enum ReceiverMode {
  Static, Base, Rover;
  private final int code = ReceiverModeCounter.nextOrdinal++;
}
