/*
 * Maps the two four-parameter modes to int codes and back: FOURPARAMETER_MODE_ORIGIN reads its
 * code from coordconvertlibJNI at class initialization, and FOURPARAMETER_MODE_DEFAULT takes that
 * code plus one through the SwigNext counter.
 */
package com.pellatec.coordconvert;

public enum FourParameterMode {
  FOURPARAMETER_MODE_ORIGIN(coordconvertlibJNI.FOURPARAMETER_MODE_ORIGIN_get()),
  FOURPARAMETER_MODE_DEFAULT;

  public final int swigValue() {
    return swigValue;
  }

  public static FourParameterMode swigToEnum(int swigValue) {
    FourParameterMode[] swigValues = FourParameterMode.class.getEnumConstants();
    // If the code read for ORIGIN is 0, codes equal positions and the direct index answers;
    // otherwise lookups go through the scan below.
    if (swigValue < swigValues.length && swigValue >= 0 && swigValues[swigValue].swigValue == swigValue)
      return swigValues[swigValue];
    for (FourParameterMode swigEnum : swigValues)
      if (swigEnum.swigValue == swigValue)
        return swigEnum;
    throw new IllegalArgumentException("No enum " + FourParameterMode.class + " with value " + swigValue);
  }

  @SuppressWarnings("unused")
  private FourParameterMode() {
    this.swigValue = SwigNext.next++;
  }

  @SuppressWarnings("unused")
  private FourParameterMode(int swigValue) {
    this.swigValue = swigValue;
    SwigNext.next = swigValue+1;
  }

  @SuppressWarnings("unused")
  private FourParameterMode(FourParameterMode swigEnum) {
    this.swigValue = swigEnum.swigValue;
    SwigNext.next = this.swigValue+1;
  }

  private final int swigValue;

  private static class SwigNext {
    private static int next = 0;
  }
}
