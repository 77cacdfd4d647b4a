package com.pellatec.roadlib;

/**
 * Stand-in for the native road library (libroadlib, absent): value class tagBrokenChainItem.
 * Broken chain: the chainage before the break and the chainage it continues with.
 */
public class tagBrokenChainItem {
  private double beforMileage;
  private double afterMileage;

  public void setBeforMileage(double value) { beforMileage = value; }
  public double getBeforMileage() { return beforMileage; }
  public void setAfterMileage(double value) { afterMileage = value; }
  public double getAfterMileage() { return afterMileage; }
}
