/*
 * Maps the two SevenCalType constants to int codes and back: both are built with the next value of
 * the SwigNext counter, so SevenCalType_XYZ is 0 and SevenCalType_BLH is 1, and swigToEnum
 * converts a code to its constant.
 */
package com.pellatec.coordconvert;

public enum CoordinateSystem_SevenCalType {
  SevenCalType_XYZ,
  SevenCalType_BLH;

  public final int swigValue() {
    return swigValue;
  }

  public static CoordinateSystem_SevenCalType swigToEnum(int swigValue) {
    CoordinateSystem_SevenCalType[] swigValues = CoordinateSystem_SevenCalType.class.getEnumConstants();
    // Codes match positions, so 1 returns SevenCalType_BLH by direct index, and any code other
    // than 0 or 1 ends in the IllegalArgumentException.
    if (swigValue < swigValues.length && swigValue >= 0 && swigValues[swigValue].swigValue == swigValue)
      return swigValues[swigValue];
    for (CoordinateSystem_SevenCalType swigEnum : swigValues)
      if (swigEnum.swigValue == swigValue)
        return swigEnum;
    throw new IllegalArgumentException("No enum " + CoordinateSystem_SevenCalType.class + " with value " + swigValue);
  }

  @SuppressWarnings("unused")
  private CoordinateSystem_SevenCalType() {
    this.swigValue = SwigNext.next++;
  }

  @SuppressWarnings("unused")
  private CoordinateSystem_SevenCalType(int swigValue) {
    this.swigValue = swigValue;
    SwigNext.next = swigValue+1;
  }

  @SuppressWarnings("unused")
  private CoordinateSystem_SevenCalType(CoordinateSystem_SevenCalType swigEnum) {
    this.swigValue = swigEnum.swigValue;
    SwigNext.next = this.swigValue+1;
  }

  private final int swigValue;

  private static class SwigNext {
    private static int next = 0;
  }
}
