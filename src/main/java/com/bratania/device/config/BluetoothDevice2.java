package com.bratania.device.config;

public class BluetoothDevice2 {
  public String address;
  public int channel;

  /**
   * Starts with an empty address and channel 0.
   */
  public BluetoothDevice2(){
    address = "";
    channel = 0;
  }
}
