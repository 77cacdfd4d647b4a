/*
 * Port name, baud rate and timeout, all empty or zero until set.
 */
package com.bratania.device.config;

public class PortConfig {
  public String name;
  public int baudRate;
  public int timeout;
  public PortConfig(){
    name = "";
    baudRate = 0;
    timeout = 0;
  }
}
