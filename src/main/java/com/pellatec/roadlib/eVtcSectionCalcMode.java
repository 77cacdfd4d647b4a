/*
 * Represents three calculation modes from the native library as constants, with codes running
 * consecutively from a native base code and conversion in both directions.
 */
package com.pellatec.roadlib;

public enum eVtcSectionCalcMode {
  VTC_SECTION_CALC_MODE_CIRCULAR(roadLibJNI.VTC_SECTION_CALC_MODE_CIRCULAR_get()),
  VTC_SECTION_CALC_MODE_PARABOLA,
  VTC_SECTION_CALC_MODE_APARABOLA;

  public final int swigValue() {
    return swigValue;
  }

  public static eVtcSectionCalcMode swigToEnum(int swigValue) {
    eVtcSectionCalcMode[] swigValues = eVtcSectionCalcMode.class.getEnumConstants();
    // If the base is 0, code 2 returns VTC_SECTION_CALC_MODE_APARABOLA directly from index 2. With
    // base 1, code 2 fails the index check and the loop finds VTC_SECTION_CALC_MODE_PARABOLA.
    if (swigValue < swigValues.length && swigValue >= 0 && swigValues[swigValue].swigValue == swigValue)
      return swigValues[swigValue];
    for (eVtcSectionCalcMode swigEnum : swigValues)
      if (swigEnum.swigValue == swigValue)
        return swigEnum;
    throw new IllegalArgumentException("No enum " + eVtcSectionCalcMode.class + " with value " + swigValue);
  }

  @SuppressWarnings("unused")
  private eVtcSectionCalcMode() {
    this.swigValue = SwigNext.next++;
  }

  @SuppressWarnings("unused")
  private eVtcSectionCalcMode(int swigValue) {
    this.swigValue = swigValue;
    SwigNext.next = swigValue+1;
  }

  @SuppressWarnings("unused")
  private eVtcSectionCalcMode(eVtcSectionCalcMode swigEnum) {
    this.swigValue = swigEnum.swigValue;
    SwigNext.next = this.swigValue+1;
  }

  private final int swigValue;

  private static class SwigNext {
    private static int next = 0;
  }
}
