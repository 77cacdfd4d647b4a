/*
 * Enumerates the stake modes of the native library, with codes assigned upward in declaration
 * order from one native base value, and converts between constants and native codes.
 */
package com.pellatec.roadlib;

public enum eRoadStakeMode {
  ROAD_STAKE_TYPE_WAY(roadLibJNI.ROAD_STAKE_TYPE_WAY_get()),
  // 定点坐标
  ROAD_STAKE_TYPE_POINT,
  ROAD_STAKE_TYPE_TRANSECT,
  // 施工放样
  ROAD_STAKE_TYPE_CONSTRUCTION,
  // 斜交桥
  ROAD_STAKE_TYPE_SKEW_BRIDGE;

  public final int swigValue() {
    return swigValue;
  }

  public static eRoadStakeMode swigToEnum(int swigValue) {
    eRoadStakeMode[] swigValues = eRoadStakeMode.class.getEnumConstants();
    if (swigValue < swigValues.length && swigValue >= 0 && swigValues[swigValue].swigValue == swigValue)
      return swigValues[swigValue];
    for (eRoadStakeMode swigEnum : swigValues)
      if (swigEnum.swigValue == swigValue)
        return swigEnum;
    throw new IllegalArgumentException("No enum " + eRoadStakeMode.class + " with value " + swigValue);
  }

  /**
   * Every constant after the first uses this constructor. It takes the counter's current value and
   * advances it, so with a base of 3, ROAD_STAKE_TYPE_POINT gets 4 and ROAD_STAKE_TYPE_SKEW_BRIDGE
   * gets 7.
   */
  @SuppressWarnings("unused")
  private eRoadStakeMode() {
    this.swigValue = SwigNext.next++;
  }

  @SuppressWarnings("unused")
  private eRoadStakeMode(int swigValue) {
    this.swigValue = swigValue;
    SwigNext.next = swigValue+1;
  }

  @SuppressWarnings("unused")
  private eRoadStakeMode(eRoadStakeMode swigEnum) {
    this.swigValue = swigEnum.swigValue;
    SwigNext.next = this.swigValue+1;
  }

  private final int swigValue;

  private static class SwigNext {
    private static int next = 0;
  }
}
