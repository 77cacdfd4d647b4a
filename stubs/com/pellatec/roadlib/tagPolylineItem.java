package com.pellatec.roadlib;

/**
 * Stand-in for the native road library (libroadlib, absent): value class tagPolylineItem.
 * One straight segment of a stake line (start and end point, start mileage, azimuth in degrees, length).
 */
public class tagPolylineItem {
  private String name = "";
  private String startName = "";
  private double startNorth;
  private double startEast;
  private double startHeight;
  private String endName = "";
  private double endNorth;
  private double endEast;
  private double endHeight;
  private double mileage;
  private double azimuth;
  private double length;

  public void setName(String value) { name = value; }
  public String getName() { return name; }
  public void setStartName(String value) { startName = value; }
  public String getStartName() { return startName; }
  public void setStartNorth(double value) { startNorth = value; }
  public double getStartNorth() { return startNorth; }
  public void setStartEast(double value) { startEast = value; }
  public double getStartEast() { return startEast; }
  public void setStartHeight(double value) { startHeight = value; }
  public double getStartHeight() { return startHeight; }
  public void setEndName(String value) { endName = value; }
  public String getEndName() { return endName; }
  public void setEndNorth(double value) { endNorth = value; }
  public double getEndNorth() { return endNorth; }
  public void setEndEast(double value) { endEast = value; }
  public double getEndEast() { return endEast; }
  public void setEndHeight(double value) { endHeight = value; }
  public double getEndHeight() { return endHeight; }
  public void setMileage(double value) { mileage = value; }
  public double getMileage() { return mileage; }
  public void setAzimuth(double value) { azimuth = value; }
  public double getAzimuth() { return azimuth; }
  public void setLength(double value) { length = value; }
  public double getLength() { return length; }
}
