/*
 * Holds five account strings, each set to empty so a new instance has no null fields.
 */
package com.bratania.device.config;

public class AccountCredentials {
  public String user;
  public String password;
  public String mountPoint;
  public String apnName;
  public String groupNumber;

  public AccountCredentials(){
    user = "";
    password = "";
    mountPoint = "";
    apnName = "";
    groupNumber = "";
  }
}
