/* Stand-in for the native sentence-parsing library com.pellatec.parse (its SWIG wrappers and the .so are absent): plain Java. */
package com.pellatec.parse;

public class GnssLocationData {
    private GnssSolutionStatus solutionType = GnssSolutionStatus.ST_INVALID_FIX;
    private double latitude, longitude, altitude, undulation;
    private GnssDataTime datatime = new GnssDataTime();
    private float hrms, vrms, pdop, hdop, vdop, velocity, azimuth;
    private int ageOfDiff, nBaseId;

    public GnssSolutionStatus getSolutionType() { return solutionType; }
    public void setSolutionType(GnssSolutionStatus value) { solutionType = value; }
    public double getLatitude() { return latitude; }
    public void setLatitude(double value) { latitude = value; }
    public double getLongitude() { return longitude; }
    public void setLongitude(double value) { longitude = value; }
    public double getAltitude() { return altitude; }
    public void setAltitude(double value) { altitude = value; }
    public GnssDataTime getDatatime() { return datatime; }
    public void setDatatime(GnssDataTime value) { datatime = value; }
    public float getHrms() { return hrms; }
    public void setHrms(float value) { hrms = value; }
    public float getVrms() { return vrms; }
    public void setVrms(float value) { vrms = value; }
    public float getPdop() { return pdop; }
    public void setPdop(float value) { pdop = value; }
    public float getHdop() { return hdop; }
    public void setHdop(float value) { hdop = value; }
    public float getVdop() { return vdop; }
    public void setVdop(float value) { vdop = value; }
    public int getAgeOfDiff() { return ageOfDiff; }
    public void setAgeOfDiff(int value) { ageOfDiff = value; }
    /** Speed over ground in m/s. */
    public float getVelocity() { return velocity; }
    public void setVelocity(float value) { velocity = value; }
    /** Course over ground in degrees from true north. */
    public float getAzimuth() { return azimuth; }
    public void setAzimuth(float value) { azimuth = value; }
    /** Geoid separation (GGA field 11). */
    public double getUndulation() { return undulation; }
    public void setUndulation(double value) { undulation = value; }
    /** Reference station id of the differential data (GGA field 14). */
    public int getNBaseId() { return nBaseId; }
    public void setNBaseId(int value) { nBaseId = value; }
}
