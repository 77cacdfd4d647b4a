package com.pellatec.coordconvert;

/**
 * Stand-in for the absent native coordinate library (libcoordconvert): the enum codes that the
 * SWIG enums read. The conversions themselves are written in Java in this package.
 */
public class coordconvertlibJNI {
  public static int ProjectType_NULL_get() { return -1; }
  public static int ProjectType_GAUSS_get() { return 0; }
  /** Restarts the projection codes above the ProjectType_* block, below the 10000+ national types. */
  public static int PRJ_ALBERS_get() { return 100; }
  public static int FOURPARAMETER_MODE_ORIGIN_get() { return 0; }
  public static int COORDINATESYSTEM_CALCULATE_SEVENPARAMETER_MODE_BURSA_get() { return 0; }
}
