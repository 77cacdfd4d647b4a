/*
 * Serial port index and baud rate, defaulting to port 0 at 38400.
 */
package com.bratania.device.config;

public class SerialConfig {
  public int portIndex;
  public int baudRate;
  public SerialConfig(){
    portIndex = 0;
    baudRate = 38400;
  }
}
