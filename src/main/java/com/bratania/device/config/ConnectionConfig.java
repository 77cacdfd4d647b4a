/*
 * Bundles a connection protocol, a server endpoint, port and link settings, each built here so
 * none starts null.
 */
package com.bratania.device.config;

public class ConnectionConfig {
  public ConnectionProtocol type;
  public ServerEndpoint server;
  public PortConfig port;
  public LinkConfig link;

  public ConnectionConfig(){
    type = ConnectionProtocol.None;
    server = new ServerEndpoint();
    port = new PortConfig();
    link = new LinkConfig();
  }
}
