/*
 * Gives Java access to one native stake-node record by forwarding each getter and setter to
 * roadLibJNI with the stored pointer. Whether delete frees the record depends on the ownership
 * flag. The public constructor creates an owned record, while the protected one takes the flag
 * from its caller. The nested eStakeNodeType maps the node's type code to constants numbered from
 * a native base.
 */
package com.pellatec.roadlib;

public class tagStakeNode {
  /**
   * Native address of the record. delete sets it to 0, and any later calls still forward that 0.
   */
  private long swigCPtr;
  protected boolean swigCMemOwn;

  /**
   * Wraps an existing pointer. When cMemoryOwn is false, delete only drops the pointer and never
   * frees the record.
   */
  protected tagStakeNode(long cPtr, boolean cMemoryOwn) {
    swigCMemOwn = cMemoryOwn;
    swigCPtr = cPtr;
  }

  /**
   * Lets other wrappers hand this record's pointer to native calls; a null node yields 0.
   */
  protected static long getCPtr(tagStakeNode obj) {
    return (obj == null) ? 0 : obj.swigCPtr;
  }

  @Override
  @SuppressWarnings("deprecation")
  protected void finalize() {
    delete();
  }

  /**
   * Clearing the ownership flag before the native free, under the object lock, keeps a second call
   * from freeing the same record twice.
   */
  public synchronized void delete() {
    if (swigCPtr != 0) {
      if (swigCMemOwn) {
        swigCMemOwn = false;
        roadLibJNI.delete_tagStakeNode(swigCPtr);
      }
      swigCPtr = 0;
    }
  }

  public void setIndex(int value) {
    // Each accessor passes this along with the pointer, which keeps the wrapper reachable until
    // the native call returns.
    roadLibJNI.tagStakeNode_index_set(swigCPtr, this, value);
  }

  public int getIndex() {
    return roadLibJNI.tagStakeNode_index_get(swigCPtr, this);
  }

  public void setType(eStakeNodeType value) {
    // Sends the constant's native code; passing null throws NullPointerException.
    roadLibJNI.tagStakeNode_type_set(swigCPtr, this, value.swigValue());
  }

  public eStakeNodeType getType() {
    // Reads the native code and maps it back, throwing IllegalArgumentException for a code that no
    // constant has.
    return eStakeNodeType.swigToEnum(roadLibJNI.tagStakeNode_type_get(swigCPtr, this));
  }

  public void setName(String value) {
    roadLibJNI.tagStakeNode_name_set(swigCPtr, this, value);
  }

  public String getName() {
    return roadLibJNI.tagStakeNode_name_get(swigCPtr, this);
  }

  public void setCode(String value) {
    roadLibJNI.tagStakeNode_code_set(swigCPtr, this, value);
  }

  public String getCode() {
    return roadLibJNI.tagStakeNode_code_get(swigCPtr, this);
  }

  public void setStakeMark(boolean value) {
    roadLibJNI.tagStakeNode_stakeMark_set(swigCPtr, this, value);
  }

  public boolean getStakeMark() {
    return roadLibJNI.tagStakeNode_stakeMark_get(swigCPtr, this);
  }

  public void setAfterMileage(boolean value) {
    roadLibJNI.tagStakeNode_afterMileage_set(swigCPtr, this, value);
  }

  public boolean getAfterMileage() {
    return roadLibJNI.tagStakeNode_afterMileage_get(swigCPtr, this);
  }

  public void setMileage(double value) {
    roadLibJNI.tagStakeNode_mileage_set(swigCPtr, this, value);
  }

  public double getMileage() {
    return roadLibJNI.tagStakeNode_mileage_get(swigCPtr, this);
  }

  public void setOffset(double value) {
    roadLibJNI.tagStakeNode_offset_set(swigCPtr, this, value);
  }

  public double getOffset() {
    return roadLibJNI.tagStakeNode_offset_get(swigCPtr, this);
  }

  public void setNorth(double value) {
    roadLibJNI.tagStakeNode_north_set(swigCPtr, this, value);
  }

  public double getNorth() {
    return roadLibJNI.tagStakeNode_north_get(swigCPtr, this);
  }

  public void setEast(double value) {
    roadLibJNI.tagStakeNode_east_set(swigCPtr, this, value);
  }

  public double getEast() {
    return roadLibJNI.tagStakeNode_east_get(swigCPtr, this);
  }

  public void setAzimuth(double value) {
    roadLibJNI.tagStakeNode_azimuth_set(swigCPtr, this, value);
  }

  public double getAzimuth() {
    return roadLibJNI.tagStakeNode_azimuth_get(swigCPtr, this);
  }

  public void setHeight(double value) {
    roadLibJNI.tagStakeNode_height_set(swigCPtr, this, value);
  }

  public double getHeight() {
    return roadLibJNI.tagStakeNode_height_get(swigCPtr, this);
  }

  public tagStakeNode() {
    // Allocates a new native record and takes ownership of it.
    this(roadLibJNI.new_tagStakeNode(), true);
  }

  public enum eStakeNodeType {
    
    /**
     * Only this first node type reads its code from native code. The fifteen after it take
     * consecutive codes, so NODE_TYPE_Y ends fifteen above NODE_TYPE_NONE.
     */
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

    public static eStakeNodeType swigToEnum(int swigValue) {
      eStakeNodeType[] swigValues = eStakeNodeType.class.getEnumConstants();
      if (swigValue < swigValues.length && swigValue >= 0 && swigValues[swigValue].swigValue == swigValue)
        return swigValues[swigValue];
      for (eStakeNodeType swigEnum : swigValues)
        if (swigEnum.swigValue == swigValue)
          return swigEnum;
      throw new IllegalArgumentException("No enum " + eStakeNodeType.class + " with value " + swigValue);
    }

    @SuppressWarnings("unused")
    private eStakeNodeType() {
      this.swigValue = SwigNext.next++;
    }

    @SuppressWarnings("unused")
    private eStakeNodeType(int swigValue) {
      this.swigValue = swigValue;
      SwigNext.next = swigValue+1;
    }

    @SuppressWarnings("unused")
    private eStakeNodeType(eStakeNodeType swigEnum) {
      this.swigValue = swigEnum.swigValue;
      SwigNext.next = this.swigValue+1;
    }

    private final int swigValue;

    private static class SwigNext {
      private static int next = 0;
    }
  }
}
