/*
 * Describes where correction data comes from: source type, host and login, proxy, server endpoint,
 * service name, NTRIP and modem details. The copy constructor builds new credential, server and
 * service objects and copies their fields one by one, so edits to a copy's nested strings and port
 * do not reach the source.
 */
package com.bratania.device.config;

public class CorrectionSourceConfig {
  public CorrectionSourceType type;
  public String host;
  public String username;
  public AccountCredentials credentials;
  public ProxySettings proxy;
  public ServerEndpoint server;
  public ServiceIdentity service;
  public String passwordText;
  public String mountPointName;
  public int port;
  public String ntripVersion;
  public int fixMode;
  public boolean autoReconnect;
  public String agent;
  public boolean useTls;
  public boolean encrypted;
  public int ggaInterval;        // seconds between GGA uploads to the caster (0: none)
  public String localIp;         // address the receiver's modem got
  public String baseNumber;      // GSM number of the base
  public boolean force2g;        // keep the modem on 2G
  /**
   * Starts as an Ntrip source with empty strings, port 0 and fixMode 2, so no reference field
   * begins null.
   */
  public CorrectionSourceConfig(){
    type = CorrectionSourceType.Ntrip;
    host = "";
    username = "";
    credentials = new AccountCredentials();
    proxy = new ProxySettings();
    server = new ServerEndpoint();
    service = new ServiceIdentity();
    passwordText = "";
    mountPointName = "";
    port = 0;
    ntripVersion = "";
    fixMode = 2;
    autoReconnect = false;
    agent = "";
    useTls = false;
    encrypted = false;
    ggaInterval = 0;
    localIp = "";
    baseNumber = "";
    force2g = false;
  }

  public CorrectionSourceConfig(CorrectionSourceConfig src){
    this.type = src.type;
    this.host = src.host;
    this.username = src.username;
    this.credentials = new AccountCredentials();
    this.credentials.user = src.credentials.user;
    this.credentials.password = src.credentials.password;
    this.credentials.mountPoint = src.credentials.mountPoint;
    // The proxy is copied by ProxySettings' own copy constructor, which decides how deep that copy
    // goes.
    this.proxy = new ProxySettings(src.proxy);
    // A new ServerEndpoint brings its own address and auth objects, which the following lines fill
    // from src.
    this.server = new ServerEndpoint();
    this.server.path = src.server.path;
    this.server.auth.user = src.server.auth.user;
    this.server.auth.password = src.server.auth.password;
    this.server.address.host = src.server.address.host;
    this.server.address.port = src.server.address.port;
    this.service = new ServiceIdentity();
    this.service.name = src.service.name;
    this.passwordText = src.passwordText;
    this.mountPointName = src.mountPointName;
    this.port = src.port;
    this.ntripVersion = src.ntripVersion;
    this.fixMode = src.fixMode;
    this.autoReconnect = src.autoReconnect;
    this.agent = src.agent;
    this.useTls = src.useTls;
    this.encrypted = src.encrypted;
    // These apn, group and mount fields are copied after the rest; the order has no effect because
    // each assignment is independent.
    this.credentials.apnName = src.credentials.apnName;
    this.credentials.groupNumber = src.credentials.groupNumber;
    this.server.mountPoint = src.server.mountPoint;
    this.server.auth.mountPoint = src.server.auth.mountPoint;
    this.server.auth.groupNumber = src.server.auth.groupNumber;
    this.ggaInterval = src.ggaInterval;
    this.localIp = src.localIp;
    this.baseNumber = src.baseNumber;
    this.force2g = src.force2g;
  }

}
