/*
 * Maps the seven-parameter calculation modes to int codes and back. The BURSA mode reads its code
 * from coordconvertlibJNI while the class initializes, and the two following modes take
 * consecutive codes after it through the SwigNext counter, so a code of 5 gives BURSARIGOR 6 and
 * HELMERT 7.
 */
package com.pellatec.coordconvert;

public enum SevenParameterMode {
  COORDINATESYSTEM_CALCULATE_SEVENPARAMETER_MODE_BURSA(coordconvertlibJNI.COORDINATESYSTEM_CALCULATE_SEVENPARAMETER_MODE_BURSA_get()),
  COORDINATESYSTEM_CALCULATE_SEVENPARAMETER_MODE_BURSARIGOR,
  COORDINATESYSTEM_CALCULATE_SEVENPARAMETER_MODE_HELMERT;

  public final int swigValue() {
    return swigValue;
  }

  public static SevenParameterMode swigToEnum(int swigValue) {
    SevenParameterMode[] swigValues = SevenParameterMode.class.getEnumConstants();
    if (swigValue < swigValues.length && swigValue >= 0 && swigValues[swigValue].swigValue == swigValue)
      return swigValues[swigValue];
    for (SevenParameterMode swigEnum : swigValues)
      if (swigEnum.swigValue == swigValue)
        return swigEnum;
    // Reached when no constant carries the code, for example anything below the BURSA code or more
    // than two above it.
    throw new IllegalArgumentException("No enum " + SevenParameterMode.class + " with value " + swigValue);
  }

  @SuppressWarnings("unused")
  private SevenParameterMode() {
    this.swigValue = SwigNext.next++;
  }

  @SuppressWarnings("unused")
  private SevenParameterMode(int swigValue) {
    this.swigValue = swigValue;
    SwigNext.next = swigValue+1;
  }

  @SuppressWarnings("unused")
  private SevenParameterMode(SevenParameterMode swigEnum) {
    this.swigValue = swigEnum.swigValue;
    SwigNext.next = this.swigValue+1;
  }

  private final int swigValue;

  private static class SwigNext {
    private static int next = 0;
  }
}
