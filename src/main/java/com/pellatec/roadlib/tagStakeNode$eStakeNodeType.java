package com.pellatec.roadlib;

/**
 * Only NODE_TYPE_NONE is read from native code. NODE_TYPE_Y is NODE_TYPE_NONE plus 15, so
 * inserting a constant renumbers every one after it.
 */
public enum tagStakeNode$eStakeNodeType {
  
  NODE_TYPE_NONE(roadLibJNI.tagStakeNode_NODE_TYPE_NONE_get()),
  
  NODE_TYPE_QD,
  
  NODE_TYPE_ZD,
  
  NODE_TYPE_ZH,
  
  NODE_TYPE_HZ,
  
  NODE_TYPE_HY,
  
  NODE_TYPE_YH,
  
  NODE_TYPE_QZ,
  
  NODE_TYPE_ZY,
  
  NODE_TYPE_YZ,
  
  NODE_TYPE_HH,
  
  NODE_TYPE_YY,
  
  NODE_TYPE_ZZ,
  
  NODE_TYPE_Z,
  
  NODE_TYPE_H,
  
  NODE_TYPE_Y;

  public final int swigValue() {
    return swigValue;
  }

  public static tagStakeNode$eStakeNodeType swigToEnum(int swigValue) {
    tagStakeNode$eStakeNodeType[] swigValues = tagStakeNode$eStakeNodeType.class.getEnumConstants();
    // When NODE_TYPE_NONE is 0, values 0 to 15 resolve by index, and anything else is scanned and
    // then rejected.
    if (swigValue < swigValues.length && swigValue >= 0 && swigValues[swigValue].swigValue == swigValue)
      return swigValues[swigValue];
    for (tagStakeNode$eStakeNodeType swigEnum : swigValues)
      if (swigEnum.swigValue == swigValue)
        return swigEnum;
    throw new IllegalArgumentException("No enum " + tagStakeNode$eStakeNodeType.class + " with value " + swigValue);
  }

  @SuppressWarnings("unused")
  private tagStakeNode$eStakeNodeType() {
    this.swigValue = tagStakeNode$eStakeNodeType$SwigNext.next++;
  }

  @SuppressWarnings("unused")
  private tagStakeNode$eStakeNodeType(int swigValue) {
    this.swigValue = swigValue;
    tagStakeNode$eStakeNodeType$SwigNext.next = swigValue+1;
  }

  @SuppressWarnings("unused")
  private tagStakeNode$eStakeNodeType(tagStakeNode$eStakeNodeType swigEnum) {
    this.swigValue = swigEnum.swigValue;
    tagStakeNode$eStakeNodeType$SwigNext.next = this.swigValue+1;
  }

  private final int swigValue;
}
