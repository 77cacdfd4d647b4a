/* Stand-in for the native sentence-parsing library com.pellatec.parse (its SWIG wrappers and the .so are absent): plain Java. */
package com.pellatec.parse;

public enum GnssSateSysType {
    SATSYS_GPS, SATSYS_GLONASS, SATSYS_BD, SATSYS_GALILEO;

    public int swigValue() { return ordinal(); }
}
