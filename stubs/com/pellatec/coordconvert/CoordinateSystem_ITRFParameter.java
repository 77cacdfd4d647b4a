package com.pellatec.coordconvert;

/**
 * Stand-in for the native library's struct. ITRF frame change: type (index of ITRFParameterActivity's list), reference epoch in decimal years, optional station velocity in m/year (X, Y, Z).
 */
public class CoordinateSystem_ITRFParameter extends SwigStruct {
  private boolean BUse = false;
  private int NType = 0;
  private double DSrcEph = 2000.0;
  private boolean BInputVelocity = false;
  private double DVelocityX = 0;
  private double DVelocityY = 0;
  private double DVelocityZ = 0;

  public void setBUse(boolean v) { BUse = v; }
  public boolean getBUse() { return BUse; }
  public void setNType(int v) { NType = v; }
  public int getNType() { return NType; }
  public void setDSrcEph(double v) { DSrcEph = v; }
  public double getDSrcEph() { return DSrcEph; }
  public void setBInputVelocity(boolean v) { BInputVelocity = v; }
  public boolean getBInputVelocity() { return BInputVelocity; }
  public void setDVelocityX(double v) { DVelocityX = v; }
  public double getDVelocityX() { return DVelocityX; }
  public void setDVelocityY(double v) { DVelocityY = v; }
  public double getDVelocityY() { return DVelocityY; }
  public void setDVelocityZ(double v) { DVelocityZ = v; }
  public double getDVelocityZ() { return DVelocityZ; }
}
