package com.pellatec.coordconvert;

/**
 * Stand-in for the native library's struct. Height fitting surface dh = A0 + A1 dx + A2 dy + A3 dx^2 + A4 dx dy + A5 dy^2 with dx = x - X0, dy = y - Y0 (metres).
 */
public class CoordinateSystem_HeightFittingParameter extends SwigStruct {
  private boolean BUse = false;
  private double A0 = 0;
  private double A1 = 0;
  private double A2 = 0;
  private double A3 = 0;
  private double A4 = 0;
  private double A5 = 0;
  private double X0 = 0;
  private double Y0 = 0;

  public void setBUse(boolean v) { BUse = v; }
  public boolean getBUse() { return BUse; }
  public void setA0(double v) { A0 = v; }
  public double getA0() { return A0; }
  public void setA1(double v) { A1 = v; }
  public double getA1() { return A1; }
  public void setA2(double v) { A2 = v; }
  public double getA2() { return A2; }
  public void setA3(double v) { A3 = v; }
  public double getA3() { return A3; }
  public void setA4(double v) { A4 = v; }
  public double getA4() { return A4; }
  public void setA5(double v) { A5 = v; }
  public double getA5() { return A5; }
  public void setX0(double v) { X0 = v; }
  public double getX0() { return X0; }
  public void setY0(double v) { Y0 = v; }
  public double getY0() { return Y0; }
}
