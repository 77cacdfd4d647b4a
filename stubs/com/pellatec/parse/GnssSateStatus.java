/* Stand-in for the native sentence-parsing library com.pellatec.parse (its SWIG wrappers and the .so are absent): plain Java. */
package com.pellatec.parse;

/** Whether a satellite in view is used in the solution (listed in a GSA sentence). */
public enum GnssSateStatus {
    SATE_NOT_USED, SATE_USED;

    public int swigValue() { return ordinal(); }
}
