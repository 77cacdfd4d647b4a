package com.pellatec.roadlib;

/**
 * Stand-in for the native road library (libroadlib, absent): value class tagRect.
 * A map window (min/max north and east).
 */
public class tagRect {
  private double dMinN;
  private double dMinE;
  private double dMaxN;
  private double dMaxE;

  public void setDMinN(double value) { dMinN = value; }
  public double getDMinN() { return dMinN; }
  public void setDMinE(double value) { dMinE = value; }
  public double getDMinE() { return dMinE; }
  public void setDMaxN(double value) { dMaxN = value; }
  public double getDMaxN() { return dMaxN; }
  public void setDMaxE(double value) { dMaxE = value; }
  public double getDMaxE() { return dMaxE; }
}
