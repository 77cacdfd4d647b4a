/*
 * Lists the kinds of stake data the native library handles. They are numbered consecutively from a
 * base code that the native side supplies for STAKE_DATA_TYPE_NULL.
 */
package com.pellatec.roadlib;

public enum eStakeDataType {
  // 空
  STAKE_DATA_TYPE_NULL(roadLibJNI.STAKE_DATA_TYPE_NULL_get()),
  // 道路
  STAKE_DATA_TYPE_ROAD,
  // 曲线
  STAKE_DATA_TYPE_CURVE,
  // 直线
  STAKE_DATA_TYPE_LINE,
  // 导线
  STAKE_DATA_TYPE_POLYLINE,
  // 定点坐标
  STAKE_DATA_TYPE_POINT;

  public final int swigValue() {
    return swigValue;
  }

  /**
   * Returns the constant for a native code. A code below the base or above the last constant ends
   * in IllegalArgumentException after a full scan.
   */
  public static eStakeDataType swigToEnum(int swigValue) {
    eStakeDataType[] swigValues = eStakeDataType.class.getEnumConstants();
    if (swigValue < swigValues.length && swigValue >= 0 && swigValues[swigValue].swigValue == swigValue)
      return swigValues[swigValue];
    for (eStakeDataType swigEnum : swigValues)
      if (swigEnum.swigValue == swigValue)
        return swigEnum;
    throw new IllegalArgumentException("No enum " + eStakeDataType.class + " with value " + swigValue);
  }

  @SuppressWarnings("unused")
  private eStakeDataType() {
    this.swigValue = SwigNext.next++;
  }

  /**
   * Besides storing its code, this constructor resets the counter to that code plus one, so the
   * following constants continue from it.
   */
  @SuppressWarnings("unused")
  private eStakeDataType(int swigValue) {
    this.swigValue = swigValue;
    SwigNext.next = swigValue+1;
  }

  @SuppressWarnings("unused")
  private eStakeDataType(eStakeDataType swigEnum) {
    this.swigValue = swigEnum.swigValue;
    SwigNext.next = this.swigValue+1;
  }

  private final int swigValue;

  private static class SwigNext {
    private static int next = 0;
  }
}
