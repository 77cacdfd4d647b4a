/*
 * Server address, credentials, path and mount point; both nested objects are created here so
 * neither starts null.
 */
package com.bratania.device.config;

public  class ServerEndpoint{

  public ServerAddress address;
  public AccountCredentials auth;
  public String path;
  public String mountPoint;

  public ServerEndpoint(){
    address = new ServerAddress();
    auth= new AccountCredentials();
    path = "";
    mountPoint = "";
  }
}
