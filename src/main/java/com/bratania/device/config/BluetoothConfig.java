/*
 * Bluetooth target: an address, empty by default, and channel 0.
 */
package com.bratania.device.config;

public class BluetoothConfig {
  public String address;
  public int channel;

  public BluetoothConfig(){
    address = "";
    channel = 0;
  }
}
