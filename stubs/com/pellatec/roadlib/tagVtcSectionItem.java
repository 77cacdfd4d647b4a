package com.pellatec.roadlib;

/**
 * Stand-in for the native road library (libroadlib, absent): value class tagVtcSectionItem.
 * Vertical profile point (PVI) with its vertical curve radius; the rest is filled in by the design.
 */
public class tagVtcSectionItem {
  private double mileage;
  private double elevation;
  private double radius;
  private double slopeRatio1;
  private double slopeRatio2;
  private double inLength;
  private double outLength;
  private double TLength;
  private double startMileage;
  private double endMileage;

  public void setMileage(double value) { mileage = value; }
  public double getMileage() { return mileage; }
  public void setElevation(double value) { elevation = value; }
  public double getElevation() { return elevation; }
  public void setRadius(double value) { radius = value; }
  public double getRadius() { return radius; }
  public void setSlopeRatio1(double value) { slopeRatio1 = value; }
  public double getSlopeRatio1() { return slopeRatio1; }
  public void setSlopeRatio2(double value) { slopeRatio2 = value; }
  public double getSlopeRatio2() { return slopeRatio2; }
  public void setInLength(double value) { inLength = value; }
  public double getInLength() { return inLength; }
  public void setOutLength(double value) { outLength = value; }
  public double getOutLength() { return outLength; }
  public void setTLength(double value) { TLength = value; }
  public double getTLength() { return TLength; }
  public void setStartMileage(double value) { startMileage = value; }
  public double getStartMileage() { return startMileage; }
  public void setEndMileage(double value) { endMileage = value; }
  public double getEndMileage() { return endMileage; }
}
