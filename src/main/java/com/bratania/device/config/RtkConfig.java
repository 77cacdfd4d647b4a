/*
 * RTK correction settings: interval, format, enable flag, mount point login and a quality level,
 * all copied field by field.
 */
package com.bratania.device.config;

public class RtkConfig {
  public int interval;
  public CorrectionFormat format;
  public boolean enabled;
  public String user;
  public String password;
  public String mountPoint;
  /**
   * Set at the field, so it is non-null in both constructors before any copy overwrites it.
   */
  public String qualityLevel = "";
  public RtkConfig(){
    interval = 5;
    format = CorrectionFormat.RTCM3;
    enabled = false;
    user = "";
    password = "";
    mountPoint = "";
  }

  public RtkConfig(RtkConfig other){
    this.interval = other.interval;
    this.format = other.format;
    this.enabled = other.enabled;
    this.user = other.user;
    this.password = other.password;
    this.mountPoint = other.mountPoint;
    this.qualityLevel = other.qualityLevel;
  }
}
