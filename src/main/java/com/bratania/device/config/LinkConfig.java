/*
 * Physical link settings, Bluetooth by default, with serial and Bluetooth sub-configs both created
 * up front.
 */
package com.bratania.device.config;

public class LinkConfig {
  public ConnectionType type;
  public SerialConfig serial;
  public BluetoothConfig bluetooth;
  public LinkConfig(){
    type = ConnectionType.Bluetooth;
    serial = new SerialConfig();
    bluetooth = new BluetoothConfig();
  }
}
