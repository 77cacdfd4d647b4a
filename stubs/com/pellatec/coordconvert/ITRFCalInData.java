/*
 * Holds each input in a Java field with the defaults shown, whereas a SWIG proxy reads and writes
 * the native struct through JNI calls.
 */
package com.pellatec.coordconvert;

/**
 * Stand-in for the native library's struct. Input of CITRFCalculate: position (B, L degrees, H metres), frame pair type, target epoch, observation date, optional velocity (m/year).
 */
public class ITRFCalInData extends SwigStruct {
  private double DB = 0;
  private double DL = 0;
  private double DH = 0;
  private int NITRFType = 0;
  private double DConertEph = 2000.0;
  private int NYear = 2000;
  private int NMonth = 1;
  private int NDay = 1;
  private boolean BInputVelocity = false;
  private double DXVelocity = 0;
  private double DYVelocity = 0;
  private double DZVelocity = 0;

  public void setDB(double v) { DB = v; }
  public double getDB() { return DB; }
  public void setDL(double v) { DL = v; }
  public double getDL() { return DL; }
  public void setDH(double v) { DH = v; }
  public double getDH() { return DH; }
  public void setNITRFType(int v) { NITRFType = v; }
  public int getNITRFType() { return NITRFType; }
  public void setDConertEph(double v) { DConertEph = v; }
  public double getDConertEph() { return DConertEph; }
  public void setNYear(int v) { NYear = v; }
  public int getNYear() { return NYear; }
  public void setNMonth(int v) { NMonth = v; }
  public int getNMonth() { return NMonth; }
  public void setNDay(int v) { NDay = v; }
  public int getNDay() { return NDay; }
  public void setBInputVelocity(boolean v) { BInputVelocity = v; }
  public boolean getBInputVelocity() { return BInputVelocity; }
  public void setDXVelocity(double v) { DXVelocity = v; }
  public double getDXVelocity() { return DXVelocity; }
  public void setDYVelocity(double v) { DYVelocity = v; }
  public double getDYVelocity() { return DYVelocity; }
  public void setDZVelocity(double v) { DZVelocity = v; }
  public double getDZVelocity() { return DZVelocity; }
}
