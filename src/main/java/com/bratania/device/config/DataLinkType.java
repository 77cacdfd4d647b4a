/*
 * Data link kinds; the constants take codes 0 to 7 in declaration order.
 */
package com.bratania.device.config;

public enum DataLinkType {
  None, Network, UHF, ExtendSerialPort, ExtendSource, DUAL, L_Band, LONGLINK;
  private final int code = DataLinkTypeCounter.nextOrdinal++;
}
