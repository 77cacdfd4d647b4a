/* Stand-in for the native sentence-parsing library com.pellatec.parse (its SWIG wrappers and the .so are absent): plain Java. */
package com.pellatec.parse;

public enum GnssSolutionStatus {
    ST_INVALID_FIX, ST_GPS_FIX, ST_DGPS_FIX, ST_FRTK_FIX, ST_RTK_FIX, ST_FIXEDPOS_FIX;

    public int swigValue() { return ordinal(); }

    public static GnssSolutionStatus swigToEnum(int value) {
        GnssSolutionStatus[] all = values();
        return value >= 0 && value < all.length ? all[value] : ST_INVALID_FIX;
    }
}
