package com.pellatec.roadlib;

/**
 * Values count up from the native ELEMENT_TYPE_NONE in declaration order. ELEMENT_TYPE_EASE is
 * ELEMENT_TYPE_NONE plus 4.
 */
public enum tagElementItem$eElementType {
  
  ELEMENT_TYPE_NONE(roadLibJNI.tagElementItem_ELEMENT_TYPE_NONE_get()),
  
  ELEMENT_TYPE_POINT,
  
  ELEMENT_TYPE_LINE,
  
  ELEMENT_TYPE_CIRCLE,
  
  ELEMENT_TYPE_EASE;

  public final int swigValue() {
    return swigValue;
  }

  public static tagElementItem$eElementType swigToEnum(int swigValue) {
    tagElementItem$eElementType[] swigValues = tagElementItem$eElementType.class.getEnumConstants();
    // If ELEMENT_TYPE_NONE is 0, every value equals its ordinal and the index path always hits.
    if (swigValue < swigValues.length && swigValue >= 0 && swigValues[swigValue].swigValue == swigValue)
      return swigValues[swigValue];
    for (tagElementItem$eElementType swigEnum : swigValues)
      if (swigEnum.swigValue == swigValue)
        return swigEnum;
    throw new IllegalArgumentException("No enum " + tagElementItem$eElementType.class + " with value " + swigValue);
  }

  @SuppressWarnings("unused")
  private tagElementItem$eElementType() {
    this.swigValue = tagElementItem$eElementType$SwigNext.next++;
  }

  @SuppressWarnings("unused")
  private tagElementItem$eElementType(int swigValue) {
    this.swigValue = swigValue;
    tagElementItem$eElementType$SwigNext.next = swigValue+1;
  }

  @SuppressWarnings("unused")
  private tagElementItem$eElementType(tagElementItem$eElementType swigEnum) {
    this.swigValue = swigEnum.swigValue;
    tagElementItem$eElementType$SwigNext.next = this.swigValue+1;
  }

  private final int swigValue;
}
