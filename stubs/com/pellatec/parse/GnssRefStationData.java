/* Stand-in for the native sentence-parsing library com.pellatec.parse (its SWIG wrappers and the .so are absent): plain Java. */
package com.pellatec.parse;

public class GnssRefStationData {
    private int id, diffType;
    private double latitude, longitude, altitude;

    public int getId() { return id; }
    public void setId(int value) { id = value; }
    public int getDiffType() { return diffType; }
    public void setDiffType(int value) { diffType = value; }
    public double getLatitude() { return latitude; }
    public void setLatitude(double value) { latitude = value; }
    public double getLongitude() { return longitude; }
    public void setLongitude(double value) { longitude = value; }
    public double getAltitude() { return altitude; }
    public void setAltitude(double value) { altitude = value; }
}
