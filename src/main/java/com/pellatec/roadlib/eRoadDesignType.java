/*
 * Mirrors the native road-design-type codes as Java constants. The intersection constant reads its
 * code from native code, and the element constant gets that code plus one through the shared
 * counter in SwigNext.
 */
package com.pellatec.roadlib;

public enum eRoadDesignType {
  // 交点
  ROAD_DESIGN_TYPE_INTERSECT(roadLibJNI.ROAD_DESIGN_TYPE_INTERSECT_get()),
  // 线元
  ROAD_DESIGN_TYPE_ELEMENT;

  public final int swigValue() {
    return swigValue;
  }

  public static eRoadDesignType swigToEnum(int swigValue) {
    eRoadDesignType[] swigValues = eRoadDesignType.class.getEnumConstants();
    // This is the fast path. When codes start at 0, a code equals its array index, so code 1 is
    // found at index 1 without scanning; otherwise the loop below searches.
    if (swigValue < swigValues.length && swigValue >= 0 && swigValues[swigValue].swigValue == swigValue)
      return swigValues[swigValue];
    for (eRoadDesignType swigEnum : swigValues)
      if (swigEnum.swigValue == swigValue)
        return swigEnum;
    throw new IllegalArgumentException("No enum " + eRoadDesignType.class + " with value " + swigValue);
  }

  @SuppressWarnings("unused")
  private eRoadDesignType() {
    this.swigValue = SwigNext.next++;
  }

  @SuppressWarnings("unused")
  private eRoadDesignType(int swigValue) {
    this.swigValue = swigValue;
    SwigNext.next = swigValue+1;
  }

  @SuppressWarnings("unused")
  private eRoadDesignType(eRoadDesignType swigEnum) {
    this.swigValue = swigEnum.swigValue;
    SwigNext.next = this.swigValue+1;
  }

  private final int swigValue;

  private static class SwigNext {
    private static int next = 0;
  }
}
