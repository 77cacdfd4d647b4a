package com.pellatec.coordconvert;

/** Stand-in for the native struct: one tilted epoch of the antenna (name, BLH, grid xyh). */
public class TiltPoint_Sensor {
  private String StrName = "";
  private final BLHCoord BLH = new BLHCoord();
  private final xyhCoord Xyh = new xyhCoord();

  public void setStrName(String v) { StrName = v; }
  public String getStrName() { return StrName; }
  public void setBLH(BLHCoord v) { BLH.copyFrom(v); }
  public BLHCoord getBLH() { return BLH; }
  public void setXyh(xyhCoord v) { Xyh.copyFrom(v); }
  public xyhCoord getXyh() { return Xyh; }
}
