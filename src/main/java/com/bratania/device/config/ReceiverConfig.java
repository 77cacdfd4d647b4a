/*
 * Receiver settings, including an antenna height config, rate, limits, radio id and mode, copyable
 * through the second constructor.
 */
package com.bratania.device.config;

public class ReceiverConfig {
  public AntennaHeightConfig antenna;
  public int updateRate;
  public double sigmaLimit;
  public String radioId;
  public int timeout;
  public boolean enabled;
  public int channel;
  public String password;
  public int mode;
  public ReceiverConfig(){
    antenna = new AntennaHeightConfig();
    updateRate = 5;
    sigmaLimit = 3.5;
    radioId = "AAAA01";
    timeout = 1000;
    enabled = false;
    channel = 0;
    password = "";
    mode = 0;
  }

  public ReceiverConfig(ReceiverConfig src){
    // A fresh AntennaHeightConfig with method and height copied, so adjusting the copy's antenna
    // does not move the source's.
    this.antenna = new AntennaHeightConfig();
    this.antenna.setMethod(src.antenna.getMethod());
    this.antenna.setHeight(src.antenna.getHeight());
    this.updateRate = src.updateRate;
    this.sigmaLimit = src.sigmaLimit;
    this.radioId = src.radioId;
    this.timeout = src.timeout;
    this.enabled = src.enabled;
    this.channel = src.channel;
    this.password = src.password;
    this.mode = src.mode;
  }
}
