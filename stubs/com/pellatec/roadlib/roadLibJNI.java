/*
 * Keeps each wrapped struct as a Java record in a map keyed by a counter handle starting at 1,
 * whereas a SWIG-generated JNI class declares these methods native and passes pointers into native
 * memory. new_ allocates a handle and its record, delete_ drops the record, and every getter and
 * setter looks the record up by handle and ignores the wrapper argument self. A handle that was
 * never issued or was already deleted gives a NullPointerException here.
 */
package com.pellatec.roadlib;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicLong;

/**
 * Stand-in for the native road library's JNI glue (libroadlib is absent). The SWIG wrappers
 * tagStakeNode and tagElementItem keep a handle; the records behind the handles live here in Java.
 * Enum seeds are 0, so every enum value equals its ordinal.
 */
public class roadLibJNI {
  private static final AtomicLong nextHandle = new AtomicLong(1);
  private static final Map<Long, Object> records = new ConcurrentHashMap<Long, Object>();

  /**
   * Each of these constant getters returns a fixed 0 in this stub, while in a SWIG-generated JNI
   * class they are native calls that read the constant's value from the C library.
   */
  public static final int MAKE_TYPE_INTEGRAL_MARK_get() { return 0; }
  public static final int ROAD_DESIGN_TYPE_INTERSECT_get() { return 0; }
  public static final int ROAD_STAKE_TYPE_WAY_get() { return 0; }
  public static final int STAKE_DATA_TYPE_NULL_get() { return 0; }
  public static final int SUCCEED_get() { return 0; }
  public static final int VTC_SECTION_CALC_MODE_CIRCULAR_get() { return 0; }
  public static final int tagElementItem_ELEMENT_TYPE_NONE_get() { return 0; }
  public static final int tagStakeNode_NODE_TYPE_NONE_get() { return 0; }

  static final class StakeNodeRecord {
    int index = 0;
    int type = 0;
    String name = "";
    String code = "";
    boolean stakeMark = false;
    boolean afterMileage = false;
    double mileage = 0;
    double offset = 0;
    double north = 0;
    double east = 0;
    double azimuth = 0;
    double height = 0;
  }
  public static long new_tagStakeNode() {
    long handle = nextHandle.getAndIncrement();
    records.put(handle, new StakeNodeRecord());
    return handle;
  }
  public static void delete_tagStakeNode(long handle) { records.remove(handle); }
  private static StakeNodeRecord stakeNodeRecord(long handle) { return (StakeNodeRecord) records.get(handle); }
  public static void tagStakeNode_index_set(long p, tagStakeNode self, int v) { stakeNodeRecord(p).index = v; }
  public static int tagStakeNode_index_get(long p, tagStakeNode self) { return stakeNodeRecord(p).index; }
  public static void tagStakeNode_type_set(long p, tagStakeNode self, int v) { stakeNodeRecord(p).type = v; }
  public static int tagStakeNode_type_get(long p, tagStakeNode self) { return stakeNodeRecord(p).type; }
  public static void tagStakeNode_name_set(long p, tagStakeNode self, String v) { stakeNodeRecord(p).name = v; }
  public static String tagStakeNode_name_get(long p, tagStakeNode self) { return stakeNodeRecord(p).name; }
  public static void tagStakeNode_code_set(long p, tagStakeNode self, String v) { stakeNodeRecord(p).code = v; }
  public static String tagStakeNode_code_get(long p, tagStakeNode self) { return stakeNodeRecord(p).code; }
  public static void tagStakeNode_stakeMark_set(long p, tagStakeNode self, boolean v) { stakeNodeRecord(p).stakeMark = v; }
  public static boolean tagStakeNode_stakeMark_get(long p, tagStakeNode self) { return stakeNodeRecord(p).stakeMark; }
  public static void tagStakeNode_afterMileage_set(long p, tagStakeNode self, boolean v) { stakeNodeRecord(p).afterMileage = v; }
  public static boolean tagStakeNode_afterMileage_get(long p, tagStakeNode self) { return stakeNodeRecord(p).afterMileage; }
  public static void tagStakeNode_mileage_set(long p, tagStakeNode self, double v) { stakeNodeRecord(p).mileage = v; }
  public static double tagStakeNode_mileage_get(long p, tagStakeNode self) { return stakeNodeRecord(p).mileage; }
  public static void tagStakeNode_offset_set(long p, tagStakeNode self, double v) { stakeNodeRecord(p).offset = v; }
  public static double tagStakeNode_offset_get(long p, tagStakeNode self) { return stakeNodeRecord(p).offset; }
  public static void tagStakeNode_north_set(long p, tagStakeNode self, double v) { stakeNodeRecord(p).north = v; }
  public static double tagStakeNode_north_get(long p, tagStakeNode self) { return stakeNodeRecord(p).north; }
  public static void tagStakeNode_east_set(long p, tagStakeNode self, double v) { stakeNodeRecord(p).east = v; }
  public static double tagStakeNode_east_get(long p, tagStakeNode self) { return stakeNodeRecord(p).east; }
  public static void tagStakeNode_azimuth_set(long p, tagStakeNode self, double v) { stakeNodeRecord(p).azimuth = v; }
  public static double tagStakeNode_azimuth_get(long p, tagStakeNode self) { return stakeNodeRecord(p).azimuth; }
  public static void tagStakeNode_height_set(long p, tagStakeNode self, double v) { stakeNodeRecord(p).height = v; }
  public static double tagStakeNode_height_get(long p, tagStakeNode self) { return stakeNodeRecord(p).height; }

  static final class ElementRecord {
    int type = 0;
    boolean directionR = false;
    boolean afterMileage = false;
    boolean inputAzimuth = false;
    String reserve = "";
    double mileage = 0;
    double north = 0;
    double east = 0;
    double azimuth = 0;
    double startRadius = 0;
    double endRadius = 0;
    double length = 0;
  }
  public static long new_tagElementItem() {
    long handle = nextHandle.getAndIncrement();
    records.put(handle, new ElementRecord());
    return handle;
  }
  public static void delete_tagElementItem(long handle) { records.remove(handle); }
  private static ElementRecord elementRecord(long handle) { return (ElementRecord) records.get(handle); }
  public static void tagElementItem_type_set(long p, tagElementItem self, int v) { elementRecord(p).type = v; }
  public static int tagElementItem_type_get(long p, tagElementItem self) { return elementRecord(p).type; }
  public static void tagElementItem_directionR_set(long p, tagElementItem self, boolean v) { elementRecord(p).directionR = v; }
  public static boolean tagElementItem_directionR_get(long p, tagElementItem self) { return elementRecord(p).directionR; }
  public static void tagElementItem_afterMileage_set(long p, tagElementItem self, boolean v) { elementRecord(p).afterMileage = v; }
  public static boolean tagElementItem_afterMileage_get(long p, tagElementItem self) { return elementRecord(p).afterMileage; }
  public static void tagElementItem_inputAzimuth_set(long p, tagElementItem self, boolean v) { elementRecord(p).inputAzimuth = v; }
  public static boolean tagElementItem_inputAzimuth_get(long p, tagElementItem self) { return elementRecord(p).inputAzimuth; }
  public static void tagElementItem_reserve_set(long p, tagElementItem self, String v) { elementRecord(p).reserve = v; }
  public static String tagElementItem_reserve_get(long p, tagElementItem self) { return elementRecord(p).reserve; }
  public static void tagElementItem_mileage_set(long p, tagElementItem self, double v) { elementRecord(p).mileage = v; }
  public static double tagElementItem_mileage_get(long p, tagElementItem self) { return elementRecord(p).mileage; }
  public static void tagElementItem_north_set(long p, tagElementItem self, double v) { elementRecord(p).north = v; }
  public static double tagElementItem_north_get(long p, tagElementItem self) { return elementRecord(p).north; }
  public static void tagElementItem_east_set(long p, tagElementItem self, double v) { elementRecord(p).east = v; }
  public static double tagElementItem_east_get(long p, tagElementItem self) { return elementRecord(p).east; }
  public static void tagElementItem_azimuth_set(long p, tagElementItem self, double v) { elementRecord(p).azimuth = v; }
  public static double tagElementItem_azimuth_get(long p, tagElementItem self) { return elementRecord(p).azimuth; }
  public static void tagElementItem_startRadius_set(long p, tagElementItem self, double v) { elementRecord(p).startRadius = v; }
  public static double tagElementItem_startRadius_get(long p, tagElementItem self) { return elementRecord(p).startRadius; }
  public static void tagElementItem_endRadius_set(long p, tagElementItem self, double v) { elementRecord(p).endRadius = v; }
  public static double tagElementItem_endRadius_get(long p, tagElementItem self) { return elementRecord(p).endRadius; }
  public static void tagElementItem_length_set(long p, tagElementItem self, double v) { elementRecord(p).length = v; }
  public static double tagElementItem_length_get(long p, tagElementItem self) { return elementRecord(p).length; }

}
