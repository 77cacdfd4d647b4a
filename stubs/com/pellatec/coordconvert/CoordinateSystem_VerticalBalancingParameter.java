/*
 * Values stay in Java fields, not in native memory reached through JNI as in a SWIG proxy.
 */
package com.pellatec.coordconvert;

/**
 * Stand-in for the native library's struct. Vertical adjustment plane dh = DdH + DNorthSlope (x - DOrgx) + DEastSlope (y - DOrgy), slopes in ppm.
 */
public class CoordinateSystem_VerticalBalancingParameter extends SwigStruct {
  private boolean BUse = false;
  private int NMode = 0;
  private double DdH = 0;
  private double DNorthSlope = 0;
  private double DEastSlope = 0;
  private double DOrgx = 0;
  private double DOrgy = 0;

  public void setBUse(boolean v) { BUse = v; }
  public boolean getBUse() { return BUse; }
  public void setNMode(int v) { NMode = v; }
  public int getNMode() { return NMode; }
  public void setDdH(double v) { DdH = v; }
  public double getDdH() { return DdH; }
  public void setDNorthSlope(double v) { DNorthSlope = v; }
  public double getDNorthSlope() { return DNorthSlope; }
  public void setDEastSlope(double v) { DEastSlope = v; }
  public double getDEastSlope() { return DEastSlope; }
  public void setDOrgx(double v) { DOrgx = v; }
  public double getDOrgx() { return DOrgx; }
  public void setDOrgy(double v) { DOrgy = v; }
  public double getDOrgy() { return DOrgy; }
}
