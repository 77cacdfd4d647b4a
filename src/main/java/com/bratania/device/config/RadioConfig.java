/*
 * Radio link settings: masks, limits, rate profile and a table of eight channel frequencies filled
 * with fixed defaults. The copy constructor clones the frequency array, so changing a copy's
 * channel leaves the source's table untouched.
 */
package com.bratania.device.config;

public class RadioConfig {
  public int elevationMask;
  public String name;
  public int satelliteCount;
  public double pdopLimit;
  public double[] frequencies;
  public double bandwidth;
  public double distance;
  public String key;
  public int index;
  public String description;
  public ReceiverProfile rate;
  public boolean enabled;

  public RadioConfig(){
    elevationMask = 5;
    name = "";
    satelliteCount = 9;
    pdopLimit = 25.0;
    // Eight channels from 410.05 upward in steps of 1.0; the array must exist before the
    // assignments below fill it.
    frequencies = new double[8];
    bandwidth = 0.0;
    distance = 0.0;
    key = "";
    index = 0;
    description = "";
    rate = ReceiverProfile.High;
    enabled = false;
    frequencies[0] = 410.05;
    frequencies[1] = 411.05;
    frequencies[2] = 412.05;
    frequencies[3] = 413.05;
    frequencies[4] = 414.05;
    frequencies[5] = 415.05;
    frequencies[6] = 416.05;
    frequencies[7] = 417.05;
  }

  public RadioConfig(RadioConfig other){
    this.elevationMask = other.elevationMask;
    this.name = other.name;
    this.satelliteCount = other.satelliteCount;
    this.pdopLimit = other.pdopLimit;
    // clone gives a new array of the same length; other.frequencies must not be null here.
    this.frequencies = other.frequencies.clone();
    this.bandwidth = other.bandwidth;
    this.distance = other.distance;
    this.key = other.key;
    this.index = other.index;
    this.description = other.description;
    this.rate = other.rate;
    this.enabled = other.enabled;
  }
}
