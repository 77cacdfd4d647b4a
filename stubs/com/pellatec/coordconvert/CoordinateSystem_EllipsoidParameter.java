package com.pellatec.coordconvert;

/**
 * Stand-in for the native library's struct. Ellipsoid: name, semi-major axis Da in metres and inverse flattening Df (1/f).
 */
public class CoordinateSystem_EllipsoidParameter extends SwigStruct {
  private String StrName = "WGS-84";
  private double Da = 6378137.0;
  private double Df = 298.257223563;

  public void setStrName(String v) { StrName = v; }
  public String getStrName() { return StrName; }
  public void setDa(double v) { Da = v; }
  public double getDa() { return Da; }
  public void setDf(double v) { Df = v; }
  public double getDf() { return Df; }
}
