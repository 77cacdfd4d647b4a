package com.bratania.device.config;

public  class ServerEndpoint{

  public ServerAddress address;
  public ServerCredentials auth;
  public String path;

  /**
   * address and auth are always created, and CorrectionSourceConfig's copy constructor writes into
   * them directly.
   */
  public ServerEndpoint(){
    address = new ServerAddress();
    auth= new ServerCredentials();
    path = "";
  }
}
