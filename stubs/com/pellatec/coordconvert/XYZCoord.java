package com.pellatec.coordconvert;

/** Stand-in for the native struct: earth-centred cartesian X, Y, Z in metres. */
public class XYZCoord extends SwigStruct {
  private double DX;
  private double DY;
  private double DZ;

  public void setDX(double v) { DX = v; }
  public double getDX() { return DX; }
  public void setDY(double v) { DY = v; }
  public double getDY() { return DY; }
  public void setDZ(double v) { DZ = v; }
  public double getDZ() { return DZ; }
}
