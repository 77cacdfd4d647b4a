/*
 * Upload settings: enable flag, path, port, login and interval, defaulting to disabled with
 * interval 5, plus a field-by-field copy constructor.
 */
package com.bratania.device.config;

public class UploadConfig {
  public boolean enabled;
  public String path;
  public int port;
  public String user;
  public String password;
  public int interval;

  public UploadConfig(){
    enabled = false;
    path = "";
    port = 0;
    user = "";
    password = "";
    interval = 5;
  }

  public UploadConfig(UploadConfig src){
    this.enabled = src.enabled;
    this.path = src.path;
    this.port = src.port;
    this.user = src.user;
    this.password = src.password;
    this.interval = src.interval;
  }
}
