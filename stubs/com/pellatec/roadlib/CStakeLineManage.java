package com.pellatec.roadlib;

import java.util.ArrayList;

/**
 * Stand-in for the native road library (libroadlib, absent): the stake line (segment) list and the
 * projection of a position onto a segment.
 */
public class CStakeLineManage {
  private final ArrayList<tagPolylineItem> lines = new ArrayList<tagPolylineItem>();

  static void copyLine(tagPolylineItem from, tagPolylineItem to) {
    to.setName(from.getName());
    to.setStartName(from.getStartName());
    to.setStartNorth(from.getStartNorth());
    to.setStartEast(from.getStartEast());
    to.setStartHeight(from.getStartHeight());
    to.setEndName(from.getEndName());
    to.setEndNorth(from.getEndNorth());
    to.setEndEast(from.getEndEast());
    to.setEndHeight(from.getEndHeight());
    to.setMileage(from.getMileage());
    to.setAzimuth(from.getAzimuth());
    to.setLength(from.getLength());
  }

  /** The stored copy, its azimuth and length worked out from its two ends (callers give only the ends). */
  private tagPolylineItem copyOf(tagPolylineItem item) {
    tagPolylineItem copy = new tagPolylineItem();
    copyLine(item, copy);
    CalculatePolylineItem(copy);
    return copy;
  }

  /** Sets the azimuth (degrees) and the horizontal length from the two end points. */
  public boolean CalculatePolylineItem(tagPolylineItem item) {
    double dn = item.getEndNorth() - item.getStartNorth();
    double de = item.getEndEast() - item.getStartEast();
    item.setLength(Math.hypot(dn, de));
    item.setAzimuth(CStakePointManage.azimuth(0, 0, dn, de));
    return item.getLength() > 0;
  }

  public boolean AddPolylineItem(tagPolylineItem item) {
    lines.add(copyOf(item));
    return true;
  }

  public boolean SetPolylineItem(int index, tagPolylineItem item) {
    if (index < 0 || index >= lines.size())
      return false;
    lines.set(index, copyOf(item));
    return true;
  }

  public boolean DeletePolylineItem(int index) {
    if (index < 0 || index >= lines.size())
      return false;
    lines.remove(index);
    return true;
  }

  public boolean GetPolylineItem(int index, tagPolylineItem item) {
    if (index < 0 || index >= lines.size())
      return false;
    copyLine(lines.get(index), item);
    return true;
  }

  public int GetPolylineCount() {
    return lines.size();
  }

  public void ClearFile() {
    lines.clear();
  }

  /** Extent of every segment's end points; false when there are no segments. */
  public boolean GetMapRange(double[] minN, double[] minE, double[] maxN, double[] maxE, boolean unused) {
    if (lines.isEmpty())
      return false;
    minN[0] = minE[0] = Double.MAX_VALUE;
    maxN[0] = maxE[0] = -Double.MAX_VALUE;
    for (tagPolylineItem l : lines) {
      minN[0] = Math.min(minN[0], Math.min(l.getStartNorth(), l.getEndNorth()));
      maxN[0] = Math.max(maxN[0], Math.max(l.getStartNorth(), l.getEndNorth()));
      minE[0] = Math.min(minE[0], Math.min(l.getStartEast(), l.getEndEast()));
      maxE[0] = Math.max(maxE[0], Math.max(l.getStartEast(), l.getEndEast()));
    }
    return true;
  }

  public eStakeErrorType StakeCalculate(int index, double north, double east, double height,
      tagStakeResult res) {
    return StakeCalculate(index, north, east, height, res, false);
  }

  /**
   * Projects (north, east) onto segment index: mileage = segment mileage + distance along it,
   * offset = perpendicular distance (right of the direction positive), deltas to the foot point
   * (height interpolated along the segment), and the distances to the start and end points.
   * With limitToSegment the foot point stops at the segment's ends.
   */
  public eStakeErrorType StakeCalculate(int index, double north, double east, double height,
      tagStakeResult res, boolean limitToSegment) {
    if (index < 0 || index >= lines.size())
      return eStakeErrorType.ERROR_TYPE_OVERSTEP;
    tagPolylineItem l = lines.get(index);
    double dn = l.getEndNorth() - l.getStartNorth();
    double de = l.getEndEast() - l.getStartEast();
    double len = Math.hypot(dn, de);
    if (len < 1e-9)
      return eStakeErrorType.ERROR_TYPE_2PT_EQUAL;
    double cn = dn / len, ce = de / len;
    double pn = north - l.getStartNorth(), pe = east - l.getStartEast();
    double along = pn * cn + pe * ce;
    double offset = pe * cn - pn * ce;
    double t = limitToSegment ? Math.max(0, Math.min(len, along)) : along;
    double footN = l.getStartNorth() + cn * t;
    double footE = l.getStartEast() + ce * t;
    double footH = l.getStartHeight() + (l.getEndHeight() - l.getStartHeight()) * t / len;
    res.setName(l.getName());
    res.setMileage(l.getMileage() + along);
    res.setOffset(offset);
    res.setTargetIndex(index);
    res.setStartDistance(Math.hypot(pn, pe));
    res.setEndDistance(Math.hypot(north - l.getEndNorth(), east - l.getEndEast()));
    res.setVertical(along - len);
    res.setHorizontal(offset);
    CStakePointManage.fillDeltas(res, footN, footE, footH, north, east, height);
    return eStakeErrorType.SUCCEED;
  }
}
