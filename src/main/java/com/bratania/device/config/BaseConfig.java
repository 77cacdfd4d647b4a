/*
 * Holds base-station settings with fixed defaults, and copies them so a copy's position can be
 * edited apart from the source.
 */
package com.bratania.device.config;

import com.pellatec.coordconvert.BLHCoord;

public class BaseConfig {
  public BaseMode mode;
  public boolean enabled;
  public BLHCoord position;
  public double antennaHeight;
  public int timeout;
  public String stationId;
  public String[] stationList;
  public double pdopLimit;
  public BaseConfig(){
    mode = BaseMode.Single;
    enabled = false;
    position = new BLHCoord();
    antennaHeight = 3.5;
    timeout = 180;
    stationId = "01";
    stationList = null;
    pdopLimit = 3.5;
  }

  /**
   * Builds a fresh BLHCoord from the three D getters, so moving the copy's position leaves other's
   * untouched.
   */
  public BaseConfig(BaseConfig other){
    this.position = new BLHCoord();
    this.position.setDLatitude(other.position.getDLatitude());
    this.position.setDLongitude(other.position.getDLongitude());
    this.position.setDAltitude(other.position.getDAltitude());
    this.mode = other.mode;
    this.enabled = other.enabled;
    this.antennaHeight = other.antennaHeight;
    this.timeout = other.timeout;
    this.stationId = other.stationId;
    // The array is shared rather than copied, so writing into an element changes both configs.
    this.stationList = other.stationList;
    this.pdopLimit = other.pdopLimit;
  }
}
