package com.pellatec.coordconvert;

/**
 * Stand-in for the native library's struct. Four-parameter plane transform: shifts DCx/DCy in metres, rotation DCa in degrees, scale DCk, about the origin DOrgx/DOrgy.
 */
public class CoordinateSystem_FourParameter extends SwigStruct {
  private boolean BUse = false;
  private double DCx = 0;
  private double DCy = 0;
  private double DCa = 0;
  private double DCk = 1;
  private double DOrgx = 0;
  private double DOrgy = 0;

  public void setBUse(boolean v) { BUse = v; }
  public boolean getBUse() { return BUse; }
  public void setDCx(double v) { DCx = v; }
  public double getDCx() { return DCx; }
  public void setDCy(double v) { DCy = v; }
  public double getDCy() { return DCy; }
  public void setDCa(double v) { DCa = v; }
  public double getDCa() { return DCa; }
  public void setDCk(double v) { DCk = v; }
  public double getDCk() { return DCk; }
  public void setDOrgx(double v) { DOrgx = v; }
  public double getDOrgx() { return DOrgx; }
  public void setDOrgy(double v) { DOrgy = v; }
  public double getDOrgy() { return DOrgy; }
}
