package com.pellatec.coordconvert;

/**
 * SevenCalType_XYZ gets code 0 and SevenCalType_BLH gets 1, from declaration order. swigToEnum(1)
 * returns SevenCalType_BLH on the ordinal fast path.
 */
public enum CoordinateSystem_SevenCalType {
  SevenCalType_XYZ,
  SevenCalType_BLH;

  public final int swigValue() {
    return swigValue;
  }

  public static CoordinateSystem_SevenCalType swigToEnum(int CscId) {
    CoordinateSystem_SevenCalType[] swigValues = CoordinateSystem_SevenCalType.class.getEnumConstants();
    // Any code other than 0 or 1 fails both lookups and throws IllegalArgumentException.
    if (CscId < swigValues.length && CscId >= 0 && swigValues[CscId].swigValue == CscId)
      return swigValues[CscId];
    for (CoordinateSystem_SevenCalType swigEnum : swigValues)
      if (swigEnum.swigValue == CscId)
        return swigEnum;
    throw new IllegalArgumentException("No enum " + CoordinateSystem_SevenCalType.class + " with value " + CscId);
  }

  @SuppressWarnings("unused")
  private CoordinateSystem_SevenCalType() {
    this.swigValue = SwigNext.next++;
  }

  @SuppressWarnings("unused")
  private CoordinateSystem_SevenCalType(int CscId) {
    this.swigValue = CscId;
    SwigNext.next = CscId+1;
  }

  @SuppressWarnings("unused")
  private CoordinateSystem_SevenCalType(CoordinateSystem_SevenCalType CscId) {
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
