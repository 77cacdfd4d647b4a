/*
 * Maps the result codes of native stake calculations to Java constants. SUCCEED takes its code
 * from native code, and each later constant follows in declaration order as the next integer.
 */
package com.pellatec.roadlib;

public enum eStakeErrorType {
  SUCCEED(roadLibJNI.SUCCEED_get()),
  // 打开文件失败
  ERROR_TYPE_OPEN_FILE_FAILED,
  // 文件 ID 不正确
  ERROR_TYPE_FILE_ID_WRONG,
  // 内存分配失败
  ERROR_TYPE_MEMORY_FAILED,
  // 缺少元素
  ERROR_TYPE_LACK_ELEMENT,
  // 第一个元素不是点
  ERROR_TYPE_FIRST_LACK_POINT,
  // 长度非法
  ERROR_TYPE_LENGTH_INVALID,
  ERROR_TYPE_Z_Z,
  // 半径非法
  ERROR_TYPE_RADIUS_INVALID,
  // 元素类型非法
  ERROR_TYPE_INVALID_TYPE,
  ERROR_TYPE_MAKE_TYPE,
  // 超过范围
  ERROR_TYPE_OVERSTEP,
  // 半径为零
  ERROR_TYPE_RADIUS_ZERO,
  // 模式非法
  ERROR_TYPE_MODE_INVALID,
  ERROR_TYPE_ANGLE_INVALID,
  // 2个点坐标相同
  ERROR_TYPE_2PT_EQUAL,
  // 3个点在同一直线上
  ERROR_TYPE_3PT_ONLINE,
  // 间距不相等
  ERROR_TYPE_DIST_NOT_EQUAL;

  public final int swigValue() {
    return swigValue;
  }

  /**
   * Converts a native result code into a constant. Because values are consecutive from SUCCEED,
   * reordering or inserting constants here changes the code of every later constant.
   */
  public static eStakeErrorType swigToEnum(int swigValue) {
    eStakeErrorType[] swigValues = eStakeErrorType.class.getEnumConstants();
    if (swigValue < swigValues.length && swigValue >= 0 && swigValues[swigValue].swigValue == swigValue)
      return swigValues[swigValue];
    for (eStakeErrorType swigEnum : swigValues)
      if (swigEnum.swigValue == swigValue)
        return swigEnum;
    throw new IllegalArgumentException("No enum " + eStakeErrorType.class + " with value " + swigValue);
  }

  @SuppressWarnings("unused")
  private eStakeErrorType() {
    this.swigValue = SwigNext.next++;
  }

  /**
   * Stores the given code and sets the counter past it. For example, a SUCCEED code of 0 leaves
   * the counter at 1 for ERROR_TYPE_OPEN_FILE_FAILED.
   */
  @SuppressWarnings("unused")
  private eStakeErrorType(int swigValue) {
    this.swigValue = swigValue;
    SwigNext.next = swigValue+1;
  }

  @SuppressWarnings("unused")
  private eStakeErrorType(eStakeErrorType swigEnum) {
    this.swigValue = swigEnum.swigValue;
    SwigNext.next = this.swigValue+1;
  }

  private final int swigValue;

  private static class SwigNext {
    private static int next = 0;
  }
}
