package com.pellatec.coordconvert;

public enum SevenParameterMode {
  /**
   * BURSA's code comes from coordconvertlibJNI, and BURSARIGOR and HELMERT take the next two
   * codes. A native value of 1 gives 1, 2 and 3.
   */
  COORDINATESYSTEM_CALCULATE_SEVENPARAMETER_MODE_BURSA(coordconvertlibJNI.COORDINATESYSTEM_CALCULATE_SEVENPARAMETER_MODE_BURSA_get()),
  COORDINATESYSTEM_CALCULATE_SEVENPARAMETER_MODE_BURSARIGOR,
  COORDINATESYSTEM_CALCULATE_SEVENPARAMETER_MODE_HELMERT;

  public final int swigValue() {
    return swigValue;
  }

  public static SevenParameterMode swigToEnum(int CscId) {
    SevenParameterMode[] swigValues = SevenParameterMode.class.getEnumConstants();
    // Only an exact code matches. Any other int scans all three constants and then throws
    // IllegalArgumentException.
    if (CscId < swigValues.length && CscId >= 0 && swigValues[CscId].swigValue == CscId)
      return swigValues[CscId];
    for (SevenParameterMode swigEnum : swigValues)
      if (swigEnum.swigValue == CscId)
        return swigEnum;
    throw new IllegalArgumentException("No enum " + SevenParameterMode.class + " with value " + CscId);
  }

  @SuppressWarnings("unused")
  private SevenParameterMode() {
    this.swigValue = SwigNext.next++;
  }

  @SuppressWarnings("unused")
  private SevenParameterMode(int CscId) {
    this.swigValue = CscId;
    SwigNext.next = CscId+1;
  }

  @SuppressWarnings("unused")
  private SevenParameterMode(SevenParameterMode CscId) {
    this.swigValue = CscId.swigValue;
    SwigNext.next = this.swigValue+1;
  }

  private final int swigValue;

  private static class SwigNext {
    /**
     * Holds the next code, since enum constructors cannot reach the enum's own static fields.
     */
    private static int next = 0;
  }
}
