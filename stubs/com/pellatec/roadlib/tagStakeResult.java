package com.pellatec.roadlib;

/**
 * Stand-in for the native road library (libroadlib, absent): value class tagStakeResult.
 * Result of a stake calculation: target, chainage/offset and the deltas target minus measured.
 */
public class tagStakeResult {
  private String name = "";
  private double mileage;
  private double offset;
  private double detalN;
  private double detalE;
  private double detalH;
  private double distance;
  private double azimuth;
  private double startDistance;
  private double endDistance;
  private double vertical;
  private double horizontal;
  private double designHgt;
  private double slopeDistance;
  private double slopeBottom;
  private boolean afterMileage;
  private double north;
  private double east;
  private double height;
  private int targetIndex;

  public void setName(String value) { name = value; }
  public String getName() { return name; }
  public void setMileage(double value) { mileage = value; }
  public double getMileage() { return mileage; }
  public void setOffset(double value) { offset = value; }
  public double getOffset() { return offset; }
  public void setDetalN(double value) { detalN = value; }
  public double getDetalN() { return detalN; }
  public void setDetalE(double value) { detalE = value; }
  public double getDetalE() { return detalE; }
  public void setDetalH(double value) { detalH = value; }
  public double getDetalH() { return detalH; }
  public void setDistance(double value) { distance = value; }
  public double getDistance() { return distance; }
  public void setAzimuth(double value) { azimuth = value; }
  public double getAzimuth() { return azimuth; }
  public void setStartDistance(double value) { startDistance = value; }
  public double getStartDistance() { return startDistance; }
  public void setEndDistance(double value) { endDistance = value; }
  public double getEndDistance() { return endDistance; }
  public void setVertical(double value) { vertical = value; }
  public double getVertical() { return vertical; }
  public void setHorizontal(double value) { horizontal = value; }
  public double getHorizontal() { return horizontal; }
  public void setDesignHgt(double value) { designHgt = value; }
  public double getDesignHgt() { return designHgt; }
  public void setSlopeDistance(double value) { slopeDistance = value; }
  public double getSlopeDistance() { return slopeDistance; }
  public void setSlopeBottom(double value) { slopeBottom = value; }
  public double getSlopeBottom() { return slopeBottom; }
  public void setAfterMileage(boolean value) { afterMileage = value; }
  public boolean getAfterMileage() { return afterMileage; }
  public void setNorth(double value) { north = value; }
  public double getNorth() { return north; }
  public void setEast(double value) { east = value; }
  public double getEast() { return east; }
  public void setHeight(double value) { height = value; }
  public double getHeight() { return height; }
  public void setTargetIndex(int value) { targetIndex = value; }
  public int getTargetIndex() { return targetIndex; }
}
