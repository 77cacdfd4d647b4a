package com.bratania.device.config;

/**
 * WiFi settings of the receiver's own WiFi module (the receiver's correction link over WiFi, and
 * its WiFi mode screen): mode (e.g. CLIENT, CLIENTAP, AP), the SSID and password it joins, the
 * SSIDs it offers ('|'-separated) and the modes it supports ('|'-separated).
 */
public class ProxySettings {
  public String mode;
  public String ssid;
  public String password;
  public String ssidList;
  public String supportedModes;

  public ProxySettings() {
    mode = "CLIENT";
    ssid = "";
    password = "";
    ssidList = "";
    supportedModes = "";
  }

  public ProxySettings(ProxySettings src) {
    mode = src.mode;
    ssid = src.ssid;
    password = src.password;
    ssidList = src.ssidList;
    supportedModes = src.supportedModes;
  }
}
