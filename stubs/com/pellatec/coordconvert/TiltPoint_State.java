package com.pellatec.coordconvert;

/**
 * Stand-in for the native library's struct. Quality of a house-corner solution: RMS of the fit and its dilution of precision (metres).
 */
public class TiltPoint_State extends SwigStruct {
  private double DRMS = 0;
  private double DHDOP = 0;
  private double DVDOP = 0;

  public void setDRMS(double v) { DRMS = v; }
  public double getDRMS() { return DRMS; }
  public void setDHDOP(double v) { DHDOP = v; }
  public double getDHDOP() { return DHDOP; }
  public void setDVDOP(double v) { DVDOP = v; }
  public double getDVDOP() { return DVDOP; }
}
