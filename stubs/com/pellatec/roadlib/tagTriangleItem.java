package com.pellatec.roadlib;

/**
 * Stand-in for the native road library (libroadlib, absent): value class tagTriangleItem.
 * Triangle of a TIN, three points with heights.
 */
public class tagTriangleItem {
  private double pt1North;
  private double pt1East;
  private double pt1Height;
  private double pt2North;
  private double pt2East;
  private double pt2Height;
  private double pt3North;
  private double pt3East;
  private double pt3Height;

  public void setPt1North(double value) { pt1North = value; }
  public double getPt1North() { return pt1North; }
  public void setPt1East(double value) { pt1East = value; }
  public double getPt1East() { return pt1East; }
  public void setPt1Height(double value) { pt1Height = value; }
  public double getPt1Height() { return pt1Height; }
  public void setPt2North(double value) { pt2North = value; }
  public double getPt2North() { return pt2North; }
  public void setPt2East(double value) { pt2East = value; }
  public double getPt2East() { return pt2East; }
  public void setPt2Height(double value) { pt2Height = value; }
  public double getPt2Height() { return pt2Height; }
  public void setPt3North(double value) { pt3North = value; }
  public double getPt3North() { return pt3North; }
  public void setPt3East(double value) { pt3East = value; }
  public double getPt3East() { return pt3East; }
  public void setPt3Height(double value) { pt3Height = value; }
  public double getPt3Height() { return pt3Height; }
}
