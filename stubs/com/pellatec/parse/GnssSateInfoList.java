/* Stand-in for the native sentence-parsing library com.pellatec.parse (its SWIG wrappers and the .so are absent): plain Java. */
package com.pellatec.parse;

public class GnssSateInfoList {
    private int satInView, satInLock;
    private VectorGnssSateInfo sateInfoList = new VectorGnssSateInfo();

    public int getSatInView() { return satInView; }
    public void setSatInView(int value) { satInView = value; }
    public int getSatInLock() { return satInLock; }
    public void setSatInLock(int value) { satInLock = value; }
    public VectorGnssSateInfo getSateInfoList() { return sateInfoList; }
    public int getGpsInLock() { return inLock(GnssSateSysType.SATSYS_GPS); }
    public int getGlonassInLock() { return inLock(GnssSateSysType.SATSYS_GLONASS); }
    public int getBdInLock() { return inLock(GnssSateSysType.SATSYS_BD); }
    public int getGaileoInLock() { return inLock(GnssSateSysType.SATSYS_GALILEO); }

    // satellites of one system that are used in the solution
    private int inLock(GnssSateSysType type) {
        int n = 0;
        for (GnssSateInfo info : sateInfoList)
            if (info.getType() == type && info.getStatus() == GnssSateStatus.SATE_USED)
                n++;
        return n;
    }
    public void setSateInfoList(VectorGnssSateInfo value) { sateInfoList = value; }
}
