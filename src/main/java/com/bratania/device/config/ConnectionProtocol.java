/*
 * Connection protocols; the constants take sequential codes 0 to 4 from their counter.
 */
package com.bratania.device.config;

public enum ConnectionProtocol {
  None, Ntrip, UDP, SerialPort, CORS;
  private final int code = ConnectionProtocolCounter.nextOrdinal++;
}
