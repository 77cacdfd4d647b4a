/*
 * Device states with explicit numeric codes, 0 and then 600 to 605, looked up by code.
 */
package com.bratania.device.config;

public enum DeviceState {
  None(0),
  Initialization(600),
  BasePending(601),
  BaseTransmit(602),
  BaseStop(603),
  RoverSingle(604),
  RoverFix(605);
  DeviceState(int code){
    this.code = code;
    DeviceStateCounter.nextOrdinal = code + 1;
  }

  private final int code;

  /**
   * The index check succeeds only when a code equals its position, which here is just None's 0;
   * 602 fails it and is found by the scan. Unknown codes throw IllegalArgumentException.
   */
  public static DeviceState fromCode(int code) {
    DeviceState[] values = DeviceState.class.getEnumConstants();
    if (code < values.length && code >= 0 && values[code].code == code)
      return values[code];
    for (DeviceState e : values)
    {
      if (e.code == code)
        return e;
    }
    throw new IllegalArgumentException("No enum " + DeviceState.class + " with value " + code);
  }
}
