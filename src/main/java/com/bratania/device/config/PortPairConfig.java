/*
 * Enabled pair of port strings with fixed defaults, copied field by field; strings are immutable,
 * so the copy is independent.
 */
package com.bratania.device.config;

public class PortPairConfig {
  public boolean enabled;
  public String primaryPort;
  public String secondaryPort;

  public PortPairConfig(){
    enabled = true;
    primaryPort = "129";
    secondaryPort = "137";
  }

  public PortPairConfig(PortPairConfig src){
    this.enabled = src.enabled;
    this.primaryPort = src.primaryPort;
    this.secondaryPort = src.secondaryPort;
  }
}
