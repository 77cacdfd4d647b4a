package com.pellatec.coordconvert;

/** Stand-in for the native struct: grid x (northing), y (easting) and height h in metres. */
public class xyhCoord extends SwigStruct {
  private double Dx;
  private double Dy;
  private double Dh;

  public void setDx(double v) { Dx = v; }
  public double getDx() { return Dx; }
  public void setDy(double v) { Dy = v; }
  public double getDy() { return Dy; }
  public void setDh(double v) { Dh = v; }
  public double getDh() { return Dh; }
}
