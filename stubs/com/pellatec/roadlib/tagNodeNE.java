package com.pellatec.roadlib;

/**
 * Stand-in for the native road library (libroadlib, absent): value class tagNodeNE.
 * A drawing vertex (north, east).
 */
public class tagNodeNE {
  private double north;
  private double east;

  public void setNorth(double value) { north = value; }
  public double getNorth() { return north; }
  public void setEast(double value) { east = value; }
  public double getEast() { return east; }
}
