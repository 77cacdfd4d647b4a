package com.pellatec.coordconvert;

/** Stand-in for the native struct: latitude and longitude in degrees, ellipsoidal height in metres. */
public class BLHCoord extends SwigStruct {
  private double DLatitude;
  private double DLongitude;
  private double DAltitude;

  public void setDLatitude(double v) { DLatitude = v; }
  public double getDLatitude() { return DLatitude; }
  public void setDLongitude(double v) { DLongitude = v; }
  public double getDLongitude() { return DLongitude; }
  public void setDAltitude(double v) { DAltitude = v; }
  public double getDAltitude() { return DAltitude; }
}
