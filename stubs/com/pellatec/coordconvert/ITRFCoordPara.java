package com.pellatec.coordconvert;

/**
 * Stand-in for the native library's struct. Result of CITRFCalculate: B, L in degrees, H in metres.
 */
public class ITRFCoordPara extends SwigStruct {
  private double B = 0;
  private double L = 0;
  private double H = 0;

  public void setB(double v) { B = v; }
  public double getB() { return B; }
  public void setL(double v) { L = v; }
  public double getL() { return L; }
  public void setH(double v) { H = v; }
  public double getH() { return H; }
}
