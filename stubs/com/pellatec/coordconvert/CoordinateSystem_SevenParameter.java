/*
 * Fields are plain Java values here, whereas a SWIG proxy gets and sets each one in native memory
 * through JNI.
 */
package com.pellatec.coordconvert;

/**
 * Stand-in for the native library's struct. Seven-parameter datum shift: mode (SevenParameterMode), translations in metres, rotations in degrees, scale difference DK as a fraction.
 */
public class CoordinateSystem_SevenParameter extends SwigStruct {
  private boolean BUse = false;
  private int NMode = 0;
  private double DdX = 0;
  private double DdY = 0;
  private double DdZ = 0;
  private double DRX = 0;
  private double DRY = 0;
  private double DRZ = 0;
  private double DK = 0;

  public void setBUse(boolean v) { BUse = v; }
  public boolean getBUse() { return BUse; }
  public void setNMode(int v) { NMode = v; }
  public int getNMode() { return NMode; }
  public void setDdX(double v) { DdX = v; }
  public double getDdX() { return DdX; }
  public void setDdY(double v) { DdY = v; }
  public double getDdY() { return DdY; }
  public void setDdZ(double v) { DdZ = v; }
  public double getDdZ() { return DdZ; }
  public void setDRX(double v) { DRX = v; }
  public double getDRX() { return DRX; }
  public void setDRY(double v) { DRY = v; }
  public double getDRY() { return DRY; }
  public void setDRZ(double v) { DRZ = v; }
  public double getDRZ() { return DRZ; }
  public void setDK(double v) { DK = v; }
  public double getDK() { return DK; }
}
