package com.pellatec.coordconvert;

/**
 * Stand-in for the native library's struct. Correction shifts added to x, y and h (metres).
 */
public class CoordinateSystem_CorrectParameter extends SwigStruct {
  private boolean BUse = false;
  private double Ddx = 0;
  private double Ddy = 0;
  private double Ddh = 0;

  public void setBUse(boolean v) { BUse = v; }
  public boolean getBUse() { return BUse; }
  public void setDdx(double v) { Ddx = v; }
  public double getDdx() { return Ddx; }
  public void setDdy(double v) { Ddy = v; }
  public double getDdy() { return Ddy; }
  public void setDdh(double v) { Ddh = v; }
  public double getDdh() { return Ddh; }
}
