/*
 * Plain holder for one control point, with a getter and setter per field and no checks on any
 * value; it defaults to zeros and empty names, with both use flags true.
 */
package com.pellatec.coordconvert;

/**
 * Stand-in for the native library's struct. Control point: known grid point (x north, y east, h) and source WGS-84 point (B, L in degrees, H), residuals and use flags.
 */
public class ControlCoordinateLibraryData extends SwigStruct {
  private String StrKnownName = "";
  private double DKnownx = 0;
  private double DKnowny = 0;
  private double DKnownh = 0;
  private String StrSourceName = "";
  private double DSourceB = 0;
  private double DSourceL = 0;
  private double DSourceH = 0;
  private double DResidualPlane = 0;
  private double DResidualHeight = 0;
  private boolean BUsePlane = true;
  private boolean BUseHeight = true;
  private double DHeightByFitting = 0;

  public void setStrKnownName(String v) { StrKnownName = v; }
  public String getStrKnownName() { return StrKnownName; }
  public void setDKnownx(double v) { DKnownx = v; }
  public double getDKnownx() { return DKnownx; }
  public void setDKnowny(double v) { DKnowny = v; }
  public double getDKnowny() { return DKnowny; }
  public void setDKnownh(double v) { DKnownh = v; }
  public double getDKnownh() { return DKnownh; }
  public void setStrSourceName(String v) { StrSourceName = v; }
  public String getStrSourceName() { return StrSourceName; }
  public void setDSourceB(double v) { DSourceB = v; }
  public double getDSourceB() { return DSourceB; }
  public void setDSourceL(double v) { DSourceL = v; }
  public double getDSourceL() { return DSourceL; }
  public void setDSourceH(double v) { DSourceH = v; }
  public double getDSourceH() { return DSourceH; }
  public void setDResidualPlane(double v) { DResidualPlane = v; }
  public double getDResidualPlane() { return DResidualPlane; }
  public void setDResidualHeight(double v) { DResidualHeight = v; }
  public double getDResidualHeight() { return DResidualHeight; }
  public void setBUsePlane(boolean v) { BUsePlane = v; }
  public boolean getBUsePlane() { return BUsePlane; }
  public void setBUseHeight(boolean v) { BUseHeight = v; }
  public boolean getBUseHeight() { return BUseHeight; }
  public void setDHeightByFitting(double v) { DHeightByFitting = v; }
  public double getDHeightByFitting() { return DHeightByFitting; }
}
