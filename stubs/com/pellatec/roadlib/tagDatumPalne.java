package com.pellatec.roadlib;

/**
 * Stand-in for the native road library (libroadlib, absent): value class tagDatumPalne.
 * Inclined design plane: datum point, azimuth of the grade (degrees), grade along it (verticalSlope) and cross slope to its right (slope), both as fractions.
 */
public class tagDatumPalne {
  private double datumNorth;
  private double datumEast;
  private double datumHeight;
  private double azimuth;
  private double slope;
  private double verticalSlope;

  public void setDatumNorth(double value) { datumNorth = value; }
  public double getDatumNorth() { return datumNorth; }
  public void setDatumEast(double value) { datumEast = value; }
  public double getDatumEast() { return datumEast; }
  public void setDatumHeight(double value) { datumHeight = value; }
  public double getDatumHeight() { return datumHeight; }
  public void setAzimuth(double value) { azimuth = value; }
  public double getAzimuth() { return azimuth; }
  public void setSlope(double value) { slope = value; }
  public double getSlope() { return slope; }
  public void setVerticalSlope(double value) { verticalSlope = value; }
  public double getVerticalSlope() { return verticalSlope; }
}
