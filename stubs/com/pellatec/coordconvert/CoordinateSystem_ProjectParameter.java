/*
 * Keeps every parameter in a plain Java field with the defaults shown, whereas a SWIG proxy class
 * reads and writes each one in native memory through JNI calls.
 */
package com.pellatec.coordconvert;

/**
 * Stand-in for the native library's struct. Map projection: type code (CoordinateSystem_ProjectType), central meridian and angles in degrees, false northing DTx and easting DTy in metres, scale DTK, projection surface height.
 */
public class CoordinateSystem_ProjectParameter extends SwigStruct {
  private int NType = 0;
  private double DCentralMeridian = 0;
  private double DTx = 0;
  private double DTy = 500000;
  private double DTK = 1;
  private double DProjectionHeight = 0;
  private double DReferenceLatitude = 0;
  private double DParallel1 = 0;
  private double DParallel2 = 0;
  private double DAzimuth = 0;
  private double DGridAngle = 0;
  private boolean BSouth = false;

  public void setNType(int v) { NType = v; }
  public int getNType() { return NType; }
  public void setDCentralMeridian(double v) { DCentralMeridian = v; }
  public double getDCentralMeridian() { return DCentralMeridian; }
  public void setDTx(double v) { DTx = v; }
  public double getDTx() { return DTx; }
  public void setDTy(double v) { DTy = v; }
  public double getDTy() { return DTy; }
  public void setDTK(double v) { DTK = v; }
  public double getDTK() { return DTK; }
  public void setDProjectionHeight(double v) { DProjectionHeight = v; }
  public double getDProjectionHeight() { return DProjectionHeight; }
  public void setDReferenceLatitude(double v) { DReferenceLatitude = v; }
  public double getDReferenceLatitude() { return DReferenceLatitude; }
  public void setDParallel1(double v) { DParallel1 = v; }
  public double getDParallel1() { return DParallel1; }
  public void setDParallel2(double v) { DParallel2 = v; }
  public double getDParallel2() { return DParallel2; }
  public void setDAzimuth(double v) { DAzimuth = v; }
  public double getDAzimuth() { return DAzimuth; }
  public void setDGridAngle(double v) { DGridAngle = v; }
  public double getDGridAngle() { return DGridAngle; }
  public void setBSouth(boolean v) { BSouth = v; }
  public boolean getBSouth() { return BSouth; }
}
