/* Stand-in for the native sentence-parsing library com.pellatec.parse (its SWIG wrappers and the .so are absent): plain Java. */
package com.pellatec.parse;

public class GnssSateInfo {
    private GnssSateSysType type = GnssSateSysType.SATSYS_GPS;
    private GnssSateStatus status = GnssSateStatus.SATE_NOT_USED;
    private int prn, snr1, snr2, snr3, elevation, azimuth;

    public GnssSateSysType getType() { return type; }
    public void setType(GnssSateSysType value) { type = value; }
    public GnssSateStatus getStatus() { return status; }
    public void setStatus(GnssSateStatus value) { status = value; }
    public int getPrn() { return prn; }
    public void setPrn(int value) { prn = value; }
    public int getSnr1() { return snr1; }
    public void setSnr1(int value) { snr1 = value; }
    public int getSnr2() { return snr2; }
    public void setSnr2(int value) { snr2 = value; }
    public int getSnr3() { return snr3; }
    public void setSnr3(int value) { snr3 = value; }
    public int getElevation() { return elevation; }
    public void setElevation(int value) { elevation = value; }
    public int getAzimuth() { return azimuth; }
    public void setAzimuth(int value) { azimuth = value; }
}
