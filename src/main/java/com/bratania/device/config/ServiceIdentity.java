/*
 * Holds a service name, empty until set; CorrectionSourceConfig copies it.
 */
package com.bratania.device.config;

public class ServiceIdentity {
  public String name;

  public ServiceIdentity(){
    name = "";
  }
}
