/*
 * Maps the native library's make-type codes to Java constants and back. The first constant reads
 * its code from native code, the second takes the next integer, and swigToEnum turns a code back
 * into a constant.
 */
package com.pellatec.roadlib;

public enum eMakeType {
  MAKE_TYPE_INTEGRAL_MARK(roadLibJNI.MAKE_TYPE_INTEGRAL_MARK_get()),
  MAKE_TYPE_INTEGRAL_SPACE;

  public final int swigValue() {
    return swigValue;
  }

  public static eMakeType swigToEnum(int swigValue) {
    eMakeType[] swigValues = eMakeType.class.getEnumConstants();
    if (swigValue < swigValues.length && swigValue >= 0 && swigValues[swigValue].swigValue == swigValue)
      return swigValues[swigValue];
    for (eMakeType swigEnum : swigValues)
      if (swigEnum.swigValue == swigValue)
        return swigEnum;
    throw new IllegalArgumentException("No enum " + eMakeType.class + " with value " + swigValue);
  }

  @SuppressWarnings("unused")
  private eMakeType() {
    this.swigValue = SwigNext.next++;
  }

  @SuppressWarnings("unused")
  private eMakeType(int swigValue) {
    this.swigValue = swigValue;
    SwigNext.next = swigValue+1;
  }

  @SuppressWarnings("unused")
  private eMakeType(eMakeType swigEnum) {
    this.swigValue = swigEnum.swigValue;
    SwigNext.next = this.swigValue+1;
  }

  private final int swigValue;

  /**
   * A nested holder is needed because enum constructors may not read the enum's own static fields.
   */
  private static class SwigNext {
    private static int next = 0;
  }
}
