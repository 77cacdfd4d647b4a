/*
 * Wraps one native element record through a pointer and reads or writes each field by calling
 * roadLibJNI with that pointer. The public constructor allocates a record that the wrapper owns,
 * while the protected one wraps an existing pointer with ownership given by the caller. delete
 * frees an owned record once and zeroes the pointer, and finalize calls delete when the wrapper is
 * collected. The nested eElementType turns the native type code into a constant.
 */
package com.pellatec.roadlib;

public class tagElementItem {
  /**
   * Address of the native record. It is 0 when there is none or after release, and accessors then
   * pass 0 to native code.
   */
  private long swigCPtr;
  /**
   * True only when this wrapper must free the record. delete clears it before freeing, so the
   * record is released at most once.
   */
  protected boolean swigCMemOwn;

  protected tagElementItem(long cPtr, boolean cMemoryOwn) {
    swigCMemOwn = cMemoryOwn;
    swigCPtr = cPtr;
  }

  /**
   * Gives native calls the raw pointer of another wrapper, with null mapped to 0.
   */
  protected static long getCPtr(tagElementItem obj) {
    return (obj == null) ? 0 : obj.swigCPtr;
  }

  @Override
  @SuppressWarnings("deprecation")
  protected void finalize() {
    delete();
  }

  /**
   * Synchronized so that an explicit call and the finalizer cannot both free the record. A wrapper
   * that does not own its record just forgets the pointer.
   */
  public synchronized void delete() {
    if (swigCPtr != 0) {
      if (swigCMemOwn) {
        swigCMemOwn = false;
        roadLibJNI.delete_tagElementItem(swigCPtr);
      }
      swigCPtr = 0;
    }
  }

  public void setType(eElementType value) {
    // A null value throws NullPointerException here, before any native call.
    roadLibJNI.tagElementItem_type_set(swigCPtr, this, value.swigValue());
  }

  public eElementType getType() {
    // An unrecognized native type code makes swigToEnum throw IllegalArgumentException.
    return eElementType.swigToEnum(roadLibJNI.tagElementItem_type_get(swigCPtr, this));
  }

  public void setDirectionR(boolean value) {
    roadLibJNI.tagElementItem_directionR_set(swigCPtr, this, value);
  }

  public boolean getDirectionR() {
    return roadLibJNI.tagElementItem_directionR_get(swigCPtr, this);
  }

  public void setAfterMileage(boolean value) {
    roadLibJNI.tagElementItem_afterMileage_set(swigCPtr, this, value);
  }

  public boolean getAfterMileage() {
    return roadLibJNI.tagElementItem_afterMileage_get(swigCPtr, this);
  }

  public void setInputAzimuth(boolean value) {
    roadLibJNI.tagElementItem_inputAzimuth_set(swigCPtr, this, value);
  }

  public boolean getInputAzimuth() {
    return roadLibJNI.tagElementItem_inputAzimuth_get(swigCPtr, this);
  }

  public void setReserve(String value) {
    roadLibJNI.tagElementItem_reserve_set(swigCPtr, this, value);
  }

  public String getReserve() {
    return roadLibJNI.tagElementItem_reserve_get(swigCPtr, this);
  }

  public void setMileage(double value) {
    roadLibJNI.tagElementItem_mileage_set(swigCPtr, this, value);
  }

  public double getMileage() {
    return roadLibJNI.tagElementItem_mileage_get(swigCPtr, this);
  }

  public void setNorth(double value) {
    roadLibJNI.tagElementItem_north_set(swigCPtr, this, value);
  }

  public double getNorth() {
    return roadLibJNI.tagElementItem_north_get(swigCPtr, this);
  }

  public void setEast(double value) {
    roadLibJNI.tagElementItem_east_set(swigCPtr, this, value);
  }

  public double getEast() {
    return roadLibJNI.tagElementItem_east_get(swigCPtr, this);
  }

  public void setAzimuth(double value) {
    roadLibJNI.tagElementItem_azimuth_set(swigCPtr, this, value);
  }

  public double getAzimuth() {
    return roadLibJNI.tagElementItem_azimuth_get(swigCPtr, this);
  }

  public void setStartRadius(double value) {
    roadLibJNI.tagElementItem_startRadius_set(swigCPtr, this, value);
  }

  public double getStartRadius() {
    return roadLibJNI.tagElementItem_startRadius_get(swigCPtr, this);
  }

  public void setEndRadius(double value) {
    roadLibJNI.tagElementItem_endRadius_set(swigCPtr, this, value);
  }

  public double getEndRadius() {
    return roadLibJNI.tagElementItem_endRadius_get(swigCPtr, this);
  }

  public void setLength(double value) {
    roadLibJNI.tagElementItem_length_set(swigCPtr, this, value);
  }

  public double getLength() {
    return roadLibJNI.tagElementItem_length_get(swigCPtr, this);
  }

  public tagElementItem() {
    // Allocates a fresh native record and marks it owned, so delete or finalization will free it.
    this(roadLibJNI.new_tagElementItem(), true);
  }

  public enum eElementType {
    
    /**
     * The first element type reads its code from native code, and the four after it continue from
     * that code in steps of one.
     */
    ELEMENT_TYPE_NONE(roadLibJNI.tagElementItem_ELEMENT_TYPE_NONE_get()),
    
    ELEMENT_TYPE_POINT,
    
    ELEMENT_TYPE_LINE,
    
    ELEMENT_TYPE_CIRCLE,
    
    ELEMENT_TYPE_EASE;

    public final int swigValue() {
      return swigValue;
    }

    public static eElementType swigToEnum(int swigValue) {
      eElementType[] swigValues = eElementType.class.getEnumConstants();
      if (swigValue < swigValues.length && swigValue >= 0 && swigValues[swigValue].swigValue == swigValue)
        return swigValues[swigValue];
      for (eElementType swigEnum : swigValues)
        if (swigEnum.swigValue == swigValue)
          return swigEnum;
      throw new IllegalArgumentException("No enum " + eElementType.class + " with value " + swigValue);
    }

    @SuppressWarnings("unused")
    private eElementType() {
      this.swigValue = SwigNext.next++;
    }

    @SuppressWarnings("unused")
    private eElementType(int swigValue) {
      this.swigValue = swigValue;
      SwigNext.next = swigValue+1;
    }

    @SuppressWarnings("unused")
    private eElementType(eElementType swigEnum) {
      this.swigValue = swigEnum.swigValue;
      SwigNext.next = this.swigValue+1;
    }

    private final int swigValue;

    private static class SwigNext {
      private static int next = 0;
    }
  }
}
