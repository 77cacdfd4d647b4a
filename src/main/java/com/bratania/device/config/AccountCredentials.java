package com.bratania.device.config;

public class AccountCredentials {
  public String user;
  public String password;
  public String mountPoint;

  /**
   * Fields start as empty strings rather than null.
   */
  public AccountCredentials(){
    user = "";
    password = "";
    mountPoint = "";
  }
}
