package com.pellatec.coordconvert;

/**
 * Each constant has an int code used by the native side. None passes one, so the codes are 0 to 3
 * in declaration order, and reordering the constants changes their codes.
 */
public enum CoordinateSystem_NiHeType {
  NiHeType_WeightedAverage,
  NiHeType_PlaneFit,
  NiHeType_SurfaceFit,
  NiHeType_Auto;

  public final int swigValue() {
    return swigValue;
  }

  public static CoordinateSystem_NiHeType swigToEnum(int CscId) {
    CoordinateSystem_NiHeType[] swigValues = CoordinateSystem_NiHeType.class.getEnumConstants();
    // Codes equal ordinals here, so swigToEnum(2) returns NiHeType_SurfaceFit without a scan. Any
    // code outside 0 to 3 throws IllegalArgumentException.
    if (CscId < swigValues.length && CscId >= 0 && swigValues[CscId].swigValue == CscId)
      return swigValues[CscId];
    for (CoordinateSystem_NiHeType swigEnum : swigValues)
      if (swigEnum.swigValue == CscId)
        return swigEnum;
    throw new IllegalArgumentException("No enum " + CoordinateSystem_NiHeType.class + " with value " + CscId);
  }

  @SuppressWarnings("unused")
  private CoordinateSystem_NiHeType() {
    this.swigValue = SwigNext.next++;
  }

  @SuppressWarnings("unused")
  private CoordinateSystem_NiHeType(int CscId) {
    this.swigValue = CscId;
    SwigNext.next = CscId+1;
  }

  @SuppressWarnings("unused")
  private CoordinateSystem_NiHeType(CoordinateSystem_NiHeType CscId) {
    this.swigValue = CscId.swigValue;
    SwigNext.next = this.swigValue+1;
  }

  private final int swigValue;

  private static class SwigNext {
    /**
     * Enum constructors cannot read the enum's own static fields, so the counter lives here.
     */
    private static int next = 0;
  }
}
