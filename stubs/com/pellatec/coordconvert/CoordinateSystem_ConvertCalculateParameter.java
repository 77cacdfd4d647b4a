package com.pellatec.coordconvert;

/**
 * Stand-in for the native library's struct. Settings of the control-point calculation: convert mode, height fitting mode (CoordinateSystem_NiHeType), residual limits in metres, seven- and four-parameter modes.
 */
public class CoordinateSystem_ConvertCalculateParameter extends SwigStruct {
  private int NConvertMode = 0;
  private int NHeightFittingMode = 3;
  private double DLimitH = 0.1;
  private double DLimitV = 0.1;
  private int NMode_SevenPar = 0;
  private int NMode_FourPar = 0;

  public void setNConvertMode(int v) { NConvertMode = v; }
  public int getNConvertMode() { return NConvertMode; }
  public void setNHeightFittingMode(int v) { NHeightFittingMode = v; }
  public int getNHeightFittingMode() { return NHeightFittingMode; }
  public void setDLimitH(double v) { DLimitH = v; }
  public double getDLimitH() { return DLimitH; }
  public void setDLimitV(double v) { DLimitV = v; }
  public double getDLimitV() { return DLimitV; }
  public void setNMode_SevenPar(int v) { NMode_SevenPar = v; }
  public int getNMode_SevenPar() { return NMode_SevenPar; }
  public void setNMode_FourPar(int v) { NMode_FourPar = v; }
  public int getNMode_FourPar() { return NMode_FourPar; }
}
