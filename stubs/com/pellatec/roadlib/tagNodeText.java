package com.pellatec.roadlib;

/**
 * Stand-in for the native road library (libroadlib, absent): value class tagNodeText.
 * A drawing label at (north, east).
 */
public class tagNodeText {
  private double north;
  private double east;
  private String name = "";
  private double mileage;

  public void setNorth(double value) { north = value; }
  public double getNorth() { return north; }
  public void setEast(double value) { east = value; }
  public double getEast() { return east; }
  public void setName(String value) { name = value; }
  public String getName() { return name; }
  public void setMileage(double value) { mileage = value; }
  public double getMileage() { return mileage; }
}
