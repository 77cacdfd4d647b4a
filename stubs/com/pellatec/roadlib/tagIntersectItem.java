package com.pellatec.roadlib;

/**
 * Stand-in for the native road library (libroadlib, absent): value class tagIntersectItem.
 * Intersection point (JD) of a road alignment: clothoid parameters A1/A2 around a circle of the given radius.
 */
public class tagIntersectItem {
  private String name = "";
  private double north;
  private double east;
  private double a1;
  private double radius;
  private double a2;
  private boolean fullParam;
  private double length;
  private double radius2;
  private double length2;
  private double a3;
  private double mileage;

  public void setName(String value) { name = value; }
  public String getName() { return name; }
  public void setNorth(double value) { north = value; }
  public double getNorth() { return north; }
  public void setEast(double value) { east = value; }
  public double getEast() { return east; }
  public void setA1(double value) { a1 = value; }
  public double getA1() { return a1; }
  public void setRadius(double value) { radius = value; }
  public double getRadius() { return radius; }
  public void setA2(double value) { a2 = value; }
  public double getA2() { return a2; }
  public void setFullParam(boolean value) { fullParam = value; }
  public boolean getFullParam() { return fullParam; }
  public void setLength(double value) { length = value; }
  public double getLength() { return length; }
  public void setRadius2(double value) { radius2 = value; }
  public double getRadius2() { return radius2; }
  public void setLength2(double value) { length2 = value; }
  public double getLength2() { return length2; }
  public void setA3(double value) { a3 = value; }
  public double getA3() { return a3; }
  public void setMileage(double value) { mileage = value; }
  public double getMileage() { return mileage; }
}
