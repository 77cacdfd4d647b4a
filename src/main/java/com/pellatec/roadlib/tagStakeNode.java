package com.pellatec.roadlib;

/**
 * Wraps a native stake node. Nothing is stored on the Java side except the address and the
 * ownership flag.
 */
public class tagStakeNode {
  private long swigCPtr;
  protected boolean swigCMemOwn;

  protected tagStakeNode(long cPtr, boolean cMemoryOwn) {
    // With cMemoryOwn false, delete only drops the address and leaves the native node alive.
    swigCMemOwn = cMemoryOwn;
    swigCPtr = cPtr;
  }

  protected static long getCPtr(tagStakeNode obj) {
    return (obj == null) ? 0 : obj.swigCPtr;
  }

  @Override
  @SuppressWarnings("deprecation")
  protected void finalize() {
    delete();
  }

  /**
   * Called by finalize as well. It runs at most one native free per wrapper.
   */
  public synchronized void delete() {
    if (swigCPtr != 0) {
      if (swigCMemOwn) {
        // Clearing ownership first keeps a second delete from freeing again.
        swigCMemOwn = false;
        roadLibJNI.delete_tagStakeNode(swigCPtr);
      }
      swigCPtr = 0;
    }
  }

  public void setIndex(int value) {
    roadLibJNI.tagStakeNode_index_set(swigCPtr, this, value);
  }

  public int getIndex() {
    return roadLibJNI.tagStakeNode_index_get(swigCPtr, this);
  }

  public void setType(tagStakeNode$eStakeNodeType value) {
    // Only the integer value crosses to native code, and null throws NullPointerException.
    roadLibJNI.tagStakeNode_type_set(swigCPtr, this, value.swigValue());
  }

  public tagStakeNode$eStakeNodeType getType() {
    // Native values outside the declared constants throw IllegalArgumentException.
    return tagStakeNode$eStakeNodeType.swigToEnum(roadLibJNI.tagStakeNode_type_get(swigCPtr, this));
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
    // Creates and owns a fresh native node.
    this(roadLibJNI.new_tagStakeNode(), true);
  }

}
