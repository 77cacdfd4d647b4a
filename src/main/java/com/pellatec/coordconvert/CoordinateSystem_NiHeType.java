/*
 * Maps the NiHeType constants to int codes and back: each constant is built with the next value of
 * the counter in SwigNext, so codes follow declaration order from 0, and swigToEnum turns a code
 * into its constant.
 */
package com.pellatec.coordconvert;

public enum CoordinateSystem_NiHeType {
  NiHeType_WeightedAverage,
  NiHeType_PlaneFit,
  NiHeType_SurfaceFit,
  NiHeType_Auto;

  public final int swigValue() {
    return swigValue;
  }

  public static CoordinateSystem_NiHeType swigToEnum(int swigValue) {
    // With codes 0 to 3 matching positions, code 2 returns NiHeType_SurfaceFit by direct index,
    // while 4 or -1 reach the exception.
    CoordinateSystem_NiHeType[] swigValues = CoordinateSystem_NiHeType.class.getEnumConstants();
    if (swigValue < swigValues.length && swigValue >= 0 && swigValues[swigValue].swigValue == swigValue)
      return swigValues[swigValue];
    for (CoordinateSystem_NiHeType swigEnum : swigValues)
      if (swigEnum.swigValue == swigValue)
        return swigEnum;
    throw new IllegalArgumentException("No enum " + CoordinateSystem_NiHeType.class + " with value " + swigValue);
  }

  @SuppressWarnings("unused")
  private CoordinateSystem_NiHeType() {
    this.swigValue = SwigNext.next++;
  }

  @SuppressWarnings("unused")
  private CoordinateSystem_NiHeType(int swigValue) {
    this.swigValue = swigValue;
    SwigNext.next = swigValue+1;
  }

  @SuppressWarnings("unused")
  private CoordinateSystem_NiHeType(CoordinateSystem_NiHeType swigEnum) {
    this.swigValue = swigEnum.swigValue;
    SwigNext.next = this.swigValue+1;
  }

  private final int swigValue;

  private static class SwigNext {
    private static int next = 0;
  }
}
