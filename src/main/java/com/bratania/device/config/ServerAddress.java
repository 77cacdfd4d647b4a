/*
 * Server host and port with fixed defaults, given to every new ServerEndpoint.
 */
package com.bratania.device.config;

public class ServerAddress{
  public String host;
  public int port;

  public ServerAddress(){
    host = "203.0.113.10";
    port = 6060;
  }
}
