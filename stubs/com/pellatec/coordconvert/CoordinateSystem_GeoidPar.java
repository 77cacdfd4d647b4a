package com.pellatec.coordconvert;

/**
 * Stand-in for the native library's struct. Geoid model: interpolation mode (0 bilinear, 1 biquadratic, 2 bicubic), grid file and a height offset in metres.
 */
public class CoordinateSystem_GeoidPar extends SwigStruct {
  private boolean BUse = false;
  private int NGeoidMode = 0;
  private String SzGeoidFile = "";
  private double DHeightOffset = 0;

  public void setBUse(boolean v) { BUse = v; }
  public boolean getBUse() { return BUse; }
  public void setNGeoidMode(int v) { NGeoidMode = v; }
  public int getNGeoidMode() { return NGeoidMode; }
  public void setSzGeoidFile(String v) { SzGeoidFile = v; }
  public String getSzGeoidFile() { return SzGeoidFile; }
  public void setDHeightOffset(double v) { DHeightOffset = v; }
  public double getDHeightOffset() { return DHeightOffset; }
}
