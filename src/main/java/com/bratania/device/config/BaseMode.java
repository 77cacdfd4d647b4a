/*
 * Base modes; each constant takes a sequential code from BaseModeCounter, starting at 0.
 */
package com.bratania.device.config;

public enum BaseMode {
  Single, Repeat;
  private final int code = BaseModeCounter.nextOrdinal++;
}
