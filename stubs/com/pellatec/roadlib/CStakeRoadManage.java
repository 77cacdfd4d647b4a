/*
 * Keeps editable lists of alignment elements, intersection points, broken chains and
 * vertical-profile points, and turns them into segments whose curvature changes linearly, with
 * positions found by integrating the heading. Element edits, broken-chain edits, clearing and a
 * new start mileage set the dirty flag, and ensureGeometry rebuilds the segments on the next
 * query; edits to intersection points do not set it, so they take effect only through
 * DesignCalculate. DesignCalculate builds the geometry from the elements, or first turns the
 * intersection points into elements, then regenerates the road nodes, so node lists are current
 * only after it runs. StakeCalculate projects a measured point onto the segments, converts the
 * distance to a chainage across broken chains, picks a target by stake mode and passes both to
 * CStakePointManage.fillDeltas. Vertical-profile points stay sorted by chainage, and their grades
 * and curve lengths are recomputed on each add.
 */
package com.pellatec.roadlib;

import java.io.BufferedReader;
import java.io.FileReader;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Locale;

/**
 * Stand-in for the native road library (libroadlib, absent): road alignment and road stakeout.
 * <p>
 * Horizontal alignment: a start point (element 0, type POINT: north, east, azimuth) followed by
 * line, circle and clothoid (ease) elements, or intersection points (first = start, last = end,
 * each inner one with spiral parameters A1, A2 around radius R), which DesignCalculate turns into
 * elements. Azimuths are in degrees from north, clockwise; offsets are positive to the right;
 * a radius of 0 or less is infinite. Curvature varies linearly along each element, and positions
 * are integrated with Gauss-Legendre quadrature. Chainage = start mileage + distance along the
 * alignment, renumbered at each broken chain. The vertical profile has grades between its points
 * and a parabolic vertical curve of the given radius at each inner point.
 */
public class CStakeRoadManage {
  private static final String[] NODE_NAMES = { "", "QD", "ZD", "ZH", "HZ", "HY", "YH", "QZ", "ZY",
      "YZ", "HH", "YY", "ZZ", "Z", "H", "Y" };
  private static final double[] GL_X = { -0.9061798459386640, -0.5384693101056831, 0.0,
      0.5384693101056831, 0.9061798459386640 };
  private static final double[] GL_W = { 0.2369268850561891, 0.4786286704993665, 0.5688888888888889,
      0.4786286704993665, 0.2369268850561891 };

  /** One element of the computed alignment. */
  private static final class Seg {
    tagElementItem.eElementType type;
    double s0, len, n0, e0, th0, k0, k1;

    double heading(double t) {
      return th0 + k0 * t + (k1 - k0) * t * t / (2 * len);
    }

    double curvature(double t) {
      return k0 + (k1 - k0) * t / len;
    }

    double[] pos(double t) {
      double n = n0, e = e0;
      int parts = Math.max(1, (int) Math.ceil(Math.abs(t) / 5.0));
      double h = t / parts;
      for (int p = 0; p < parts; p++) {
        double a = p * h;
        for (int i = 0; i < 5; i++) {
          double x = a + h / 2 * (GL_X[i] + 1);
          double th = heading(x);
          n += h / 2 * GL_W[i] * Math.cos(th);
          e += h / 2 * GL_W[i] * Math.sin(th);
        }
      }
      return new double[] { n, e };
    }
  }

  private final ArrayList<tagElementItem> elements = new ArrayList<tagElementItem>();
  private final ArrayList<tagIntersectItem> intersects = new ArrayList<tagIntersectItem>();
  private final ArrayList<tagBrokenChainItem> chains = new ArrayList<tagBrokenChainItem>();
  private final ArrayList<tagVtcSectionItem> vtcSections = new ArrayList<tagVtcSectionItem>();
  private final ArrayList<tagStakeNode> roadNodes = new ArrayList<tagStakeNode>();
  private final ArrayList<Seg> segs = new ArrayList<Seg>();
  private boolean dirty = true;

  private double startMileage = 0;
  private double mileageInterval = 20;
  private double offset = 0;
  private eMakeType makeType = eMakeType.MAKE_TYPE_INTEGRAL_MARK;
  private eRoadStakeMode stakeMode = eRoadStakeMode.ROAD_STAKE_TYPE_WAY;
  private double targetMileage = 0, transectLength = 0, targetOffset = 0;
  private final double offsetAngle = 90;
  private boolean useMileageBound = false;
  private double minMileageBound = 0, maxMileageBound = 0;
  private boolean useBrokenChainAfterMileage = false;

  // ---------------------------------------------------------------- copies

  private static void copyElement(tagElementItem f, tagElementItem t) {
    t.setType(f.getType());
    t.setDirectionR(f.getDirectionR());
    t.setAfterMileage(f.getAfterMileage());
    t.setInputAzimuth(f.getInputAzimuth());
    t.setReserve(f.getReserve());
    t.setMileage(f.getMileage());
    t.setNorth(f.getNorth());
    t.setEast(f.getEast());
    t.setAzimuth(f.getAzimuth());
    t.setStartRadius(f.getStartRadius());
    t.setEndRadius(f.getEndRadius());
    t.setLength(f.getLength());
  }

  private static void copyIntersect(tagIntersectItem f, tagIntersectItem t) {
    t.setName(f.getName());
    t.setNorth(f.getNorth());
    t.setEast(f.getEast());
    t.setA1(f.getA1());
    t.setRadius(f.getRadius());
    t.setA2(f.getA2());
    t.setFullParam(f.getFullParam());
    t.setLength(f.getLength());
    t.setRadius2(f.getRadius2());
    t.setLength2(f.getLength2());
    t.setA3(f.getA3());
    t.setMileage(f.getMileage());
  }

  private static void copyVtc(tagVtcSectionItem f, tagVtcSectionItem t) {
    t.setMileage(f.getMileage());
    t.setElevation(f.getElevation());
    t.setRadius(f.getRadius());
    t.setSlopeRatio1(f.getSlopeRatio1());
    t.setSlopeRatio2(f.getSlopeRatio2());
    t.setInLength(f.getInLength());
    t.setOutLength(f.getOutLength());
    t.setTLength(f.getTLength());
    t.setStartMileage(f.getStartMileage());
    t.setEndMileage(f.getEndMileage());
  }

  private static <T> boolean insert(ArrayList<T> list, T item, int index) {
    if (index < 0 || index > list.size())
      index = list.size();
    list.add(index, item);
    return true;
  }

  // ---------------------------------------------------------------- elements

  public boolean AddElementItem(tagElementItem item) {
    return AddElementItem(item, -1);
  }

  public boolean AddElementItem(tagElementItem item, int index) {
    tagElementItem copy = new tagElementItem();
    copyElement(item, copy);
    dirty = true;
    return insert(elements, copy, index);
  }

  public boolean SetElementItem(int index, tagElementItem item) {
    if (index < 0 || index >= elements.size())
      return false;
    copyElement(item, elements.get(index));
    dirty = true;
    return true;
  }

  public boolean DeleteElementItem(int index) {
    if (index < 0 || index >= elements.size())
      return false;
    elements.remove(index);
    dirty = true;
    return true;
  }

  public boolean GetElementItem(int index, tagElementItem item) {
    if (index < 0 || index >= elements.size())
      return false;
    if (dirty && index > 0)
      buildGeometry();
    copyElement(elements.get(index), item);
    return true;
  }

  public int GetElementCount() {
    return elements.size();
  }

  public void ElementClear() {
    elements.clear();
    dirty = true;
  }

  // ---------------------------------------------------------------- intersection points

  public boolean AddIntersectItem(tagIntersectItem item) {
    return AddIntersectItem(item, -1);
  }

  public boolean AddIntersectItem(tagIntersectItem item, int index) {
    tagIntersectItem copy = new tagIntersectItem();
    copyIntersect(item, copy);
    return insert(intersects, copy, index);
  }

  public boolean SetIntersectItem(int index, tagIntersectItem item) {
    if (index < 0 || index >= intersects.size())
      return false;
    copyIntersect(item, intersects.get(index));
    return true;
  }

  public boolean DeleteIntersectItem(int index) {
    if (index < 0 || index >= intersects.size())
      return false;
    intersects.remove(index);
    return true;
  }

  public boolean GetIntersectItem(int index, tagIntersectItem item) {
    if (index < 0 || index >= intersects.size())
      return false;
    copyIntersect(intersects.get(index), item);
    return true;
  }

  public int GetIntersectCount() {
    return intersects.size();
  }

  public void IntersectClear() {
    intersects.clear();
  }

  // ---------------------------------------------------------------- broken chains

  public boolean AddChainItem(tagBrokenChainItem item) {
    tagBrokenChainItem copy = new tagBrokenChainItem();
    copy.setBeforMileage(item.getBeforMileage());
    copy.setAfterMileage(item.getAfterMileage());
    chains.add(copy);
    dirty = true;
    return true;
  }

  public boolean GetBrokenChainItem(int index, tagBrokenChainItem item) {
    if (index < 0 || index >= chains.size())
      return false;
    item.setBeforMileage(chains.get(index).getBeforMileage());
    item.setAfterMileage(chains.get(index).getAfterMileage());
    return true;
  }

  public int GetBrokenChainCount() {
    return chains.size();
  }

  public void BrokenChainClear() {
    chains.clear();
    dirty = true;
  }

  // ---------------------------------------------------------------- vertical profile

  public boolean AddVtcSectionItem(tagVtcSectionItem item) {
    tagVtcSectionItem copy = new tagVtcSectionItem();
    copyVtc(item, copy);
    int i = 0;
    while (i < vtcSections.size() && vtcSections.get(i).getMileage() <= copy.getMileage())
      i++;
    vtcSections.add(i, copy);
    calculateVtcSections();
    return true;
  }

  public boolean GetVtcSectionItem(int index, tagVtcSectionItem item) {
    if (index < 0 || index >= vtcSections.size())
      return false;
    copyVtc(vtcSections.get(index), item);
    return true;
  }

  public int GetVtcSectionCount() {
    return vtcSections.size();
  }

  public void VtcSectionClear() {
    vtcSections.clear();
  }

  /** Grades on each side of every profile point, and the tangent length of its vertical curve. */
  private void calculateVtcSections() {
    int n = vtcSections.size();
    for (int i = 0; i < n; i++) {
      tagVtcSectionItem v = vtcSections.get(i);
      double g1 = i > 0 ? grade(vtcSections.get(i - 1), v) : (n > 1 ? grade(v, vtcSections.get(1)) : 0);
      double g2 = i < n - 1 ? grade(v, vtcSections.get(i + 1)) : g1;
      double t = (i > 0 && i < n - 1 && v.getRadius() > 0) ? v.getRadius() * Math.abs(g2 - g1) / 2 : 0;
      v.setSlopeRatio1(g1);
      v.setSlopeRatio2(g2);
      v.setInLength(t);
      v.setOutLength(t);
      v.setTLength(t);
      v.setStartMileage(v.getMileage() - t);
      v.setEndMileage(v.getMileage() + t);
    }
  }

  private static double grade(tagVtcSectionItem a, tagVtcSectionItem b) {
    double dm = b.getMileage() - a.getMileage();
    return Math.abs(dm) < 1e-9 ? 0 : (b.getElevation() - a.getElevation()) / dm;
  }

  /** Design height of the vertical profile at a chainage; 0 without a profile. */
  public double getVtcSectionDesignHeight(double mileage) {
    int n = vtcSections.size();
    if (n == 0)
      return 0;
    for (int i = 0; i < n; i++) {
      tagVtcSectionItem v = vtcSections.get(i);
      double t = v.getTLength();
      if (t > 0 && mileage > v.getStartMileage() && mileage < v.getEndMileage()) {
        double x = mileage - v.getStartMileage();
        return v.getElevation() - v.getSlopeRatio1() * t + v.getSlopeRatio1() * x
            + (v.getSlopeRatio2() - v.getSlopeRatio1()) * x * x / (4 * t);
      }
    }
    int i = 0;
    while (i < n - 1 && mileage > vtcSections.get(i + 1).getMileage())
      i++;
    tagVtcSectionItem v = vtcSections.get(i);
    double g = mileage < v.getMileage() ? v.getSlopeRatio1() : v.getSlopeRatio2();
    return v.getElevation() + g * (mileage - v.getMileage());
  }

  // ---------------------------------------------------------------- settings

  public void SetStartMileage(double mileage) {
    startMileage = mileage;
    dirty = true;
  }

  public double GetStartMileage() {
    return startMileage;
  }

  public void SetMileageInterval(double interval) {
    mileageInterval = interval;
  }

  public double GetMileageInterval() {
    return mileageInterval;
  }

  public void SetMakeType(eMakeType type) {
    makeType = type;
  }

  public eMakeType GetMakeType() {
    return makeType;
  }

  public void SetOffset(double value) {
    offset = value;
  }

  public double GetOffset() {
    return offset;
  }

  public void SetMileageBound(boolean use, double min, double max) {
    useMileageBound = use;
    minMileageBound = min;
    maxMileageBound = max;
  }

  public boolean GetMileageBound(double[] min, double[] max) {
    min[0] = minMileageBound;
    max[0] = maxMileageBound;
    return useMileageBound;
  }

  /** Stake target: chainage, transect length and offset (along the offset angle, square to the road). */
  public void SetStakeMode(eRoadStakeMode mode, double mileage, double transectLength, double offset) {
    stakeMode = mode;
    targetMileage = mileage;
    this.transectLength = transectLength;
    targetOffset = offset;
  }

  public eRoadStakeMode GetStakeMode() {
    return stakeMode;
  }

  public double GetTargetMileage() {
    return targetMileage;
  }

  public double GetOffsetAngle() {
    return offsetAngle;
  }

  public boolean isUseBrokenChainAfterMileage() {
    return useBrokenChainAfterMileage;
  }

  public void setUseBrokenChainAfterMileage(boolean use) {
    useBrokenChainAfterMileage = use;
  }

  public void ClearFile() {
    elements.clear();
    intersects.clear();
    chains.clear();
    vtcSections.clear();
    roadNodes.clear();
    segs.clear();
    startMileage = 0;
    dirty = true;
  }

  // ---------------------------------------------------------------- chainage

  private double totalLength() {
    if (segs.isEmpty())
      return 0;
    Seg last = segs.get(segs.size() - 1);
    return last.s0 + last.len;
  }

  /** Chainage at a distance along the alignment; flag[0] is set when a broken chain lies before. */
  private double toMileage(double s, boolean[] after) {
    double m = startMileage + s;
    boolean crossed = false;
    for (tagBrokenChainItem c : sortedChains()) {
      if (m >= c.getBeforMileage()) {
        m = c.getAfterMileage() + (m - c.getBeforMileage());
        crossed = true;
      }
    }
    if (after != null)
      after[0] = crossed;
    return m;
  }

  private ArrayList<tagBrokenChainItem> sortedChains() {
    ArrayList<tagBrokenChainItem> list = new ArrayList<tagBrokenChainItem>(chains);
    java.util.Collections.sort(list, new java.util.Comparator<tagBrokenChainItem>() {
      public int compare(tagBrokenChainItem a, tagBrokenChainItem b) {
        return Double.compare(a.getBeforMileage(), b.getBeforMileage());
      }
    });
    return list;
  }

  /** The stretches between broken chains: {start distance, end distance, chainage at start}. */
  private ArrayList<double[]> chainSystems() {
    ArrayList<double[]> systems = new ArrayList<double[]>();
    double sysStart = 0, sysMileage = startMileage;
    ArrayList<tagBrokenChainItem> list = sortedChains();
    for (int i = 0; i <= list.size(); i++) {
      double sysEnd = i < list.size() ? sysStart + (list.get(i).getBeforMileage() - sysMileage) : totalLength();
      systems.add(new double[] { sysStart, Math.min(sysEnd, totalLength()), sysMileage });
      if (i < list.size()) {
        sysStart = sysEnd;
        sysMileage = list.get(i).getAfterMileage();
      }
    }
    return systems;
  }

  /** Distances along the alignment where the chainage equals mileage, first to last. */
  private ArrayList<Double> toDistances(double mileage) {
    ArrayList<Double> found = new ArrayList<Double>();
    for (double[] sys : chainSystems()) {
      double s = sys[0] + (mileage - sys[2]);
      if (s >= sys[0] - 1e-6 && s <= sys[1] + 1e-6)
        found.add(Math.max(0, Math.min(totalLength(), s)));
    }
    return found;
  }

  private double toDistance(double mileage, boolean after) {
    ArrayList<Double> found = toDistances(mileage);
    if (found.isEmpty())
      return Double.NaN;
    return after ? found.get(found.size() - 1) : found.get(0);
  }

  /** True when the chainage occurs twice, before and after a broken chain. */
  public boolean isDoubleMileage(double mileage) {
    ensureGeometry();
    return toDistances(mileage).size() > 1;
  }

  /** Continuous chainage (start mileage + distance) of the later occurrence of a chainage. */
  public double getAfterMileage(double mileage) {
    ensureGeometry();
    double s = toDistance(mileage, true);
    return Double.isNaN(s) ? mileage : startMileage + s;
  }

  // ---------------------------------------------------------------- design

  private void ensureGeometry() {
    if (dirty)
      buildGeometry();
  }

  private static double curvature(double radius, boolean right) {
    if (radius <= 0 || radius >= 1e9)
      return 0;
    return (right ? 1 : -1) / radius;
  }

  /** Builds the segments from the element list and writes each element's start back into it. */
  private eStakeErrorType buildGeometry() {
    segs.clear();
    dirty = false;
    if (elements.isEmpty())
      return eStakeErrorType.ERROR_TYPE_LACK_ELEMENT;
    tagElementItem first = elements.get(0);
    if (first.getType() != tagElementItem.eElementType.ELEMENT_TYPE_POINT)
      return eStakeErrorType.ERROR_TYPE_FIRST_LACK_POINT;
    first.setMileage(startMileage);
    double n = first.getNorth(), e = first.getEast(), th = Math.toRadians(first.getAzimuth()), s = 0;
    for (int i = 1; i < elements.size(); i++) {
      tagElementItem el = elements.get(i);
      Seg g = new Seg();
      g.type = el.getType();
      g.len = el.getLength();
      if (g.len <= 0)
        return fail(eStakeErrorType.ERROR_TYPE_LENGTH_INVALID);
      switch (g.type) {
      case ELEMENT_TYPE_LINE:
        if (el.getInputAzimuth())
          th = Math.toRadians(el.getAzimuth());
        break;
      case ELEMENT_TYPE_CIRCLE:
        if (el.getStartRadius() <= 0)
          return fail(eStakeErrorType.ERROR_TYPE_RADIUS_INVALID);
        g.k0 = g.k1 = curvature(el.getStartRadius(), el.getDirectionR());
        break;
      case ELEMENT_TYPE_EASE:
        g.k0 = curvature(el.getStartRadius(), el.getDirectionR());
        g.k1 = curvature(el.getEndRadius(), el.getDirectionR());
        break;
      default:
        return fail(eStakeErrorType.ERROR_TYPE_INVALID_TYPE);
      }
      g.s0 = s;
      g.n0 = n;
      g.e0 = e;
      g.th0 = th;
      boolean[] after = new boolean[1];
      el.setMileage(toMileage(s, after));
      el.setAfterMileage(after[0]);
      el.setNorth(n);
      el.setEast(e);
      el.setAzimuth(normDeg(Math.toDegrees(th)));
      segs.add(g);
      double[] end = g.pos(g.len);
      n = end[0];
      e = end[1];
      th = g.heading(g.len);
      s += g.len;
    }
    return eStakeErrorType.SUCCEED;
  }

  private eStakeErrorType fail(eStakeErrorType error) {
    segs.clear();
    return error;
  }

  private static double normDeg(double a) {
    a %= 360;
    return a < 0 ? a + 360 : a;
  }

  /** Turns the intersection points into a start point and line/ease/circle/ease elements. */
  private eStakeErrorType designFromIntersects() {
    int count = intersects.size();
    if (count < 2)
      return eStakeErrorType.ERROR_TYPE_LACK_ELEMENT;
    elements.clear();
    tagIntersectItem bp = intersects.get(0);
    startMileage = bp.getMileage();
    tagElementItem start = new tagElementItem();
    start.setType(tagElementItem.eElementType.ELEMENT_TYPE_POINT);
    start.setNorth(bp.getNorth());
    start.setEast(bp.getEast());
    start.setMileage(startMileage);
    start.setAzimuth(normDeg(Math.toDegrees(Math.atan2(intersects.get(1).getEast() - bp.getEast(),
        intersects.get(1).getNorth() - bp.getNorth()))));
    elements.add(start);
    double curN = bp.getNorth(), curE = bp.getEast();
    double s = 0;
    for (int i = 1; i < count; i++) {
      tagIntersectItem p = intersects.get(i - 1), jd = intersects.get(i);
      double a1 = Math.atan2(jd.getEast() - p.getEast(), jd.getNorth() - p.getNorth());
      if (Math.hypot(jd.getEast() - p.getEast(), jd.getNorth() - p.getNorth()) < 1e-9)
        return eStakeErrorType.ERROR_TYPE_2PT_EQUAL;
      double t1 = 0, t2 = 0, l1 = 0, l2 = 0, lc = 0, r = jd.getRadius();
      double delta = 0;
      if (i < count - 1 && r > 0) {
        tagIntersectItem nx = intersects.get(i + 1);
        double a2 = Math.atan2(nx.getEast() - jd.getEast(), nx.getNorth() - jd.getNorth());
        delta = a2 - a1;
        while (delta > Math.PI) delta -= 2 * Math.PI;
        while (delta <= -Math.PI) delta += 2 * Math.PI;
        double d = Math.abs(delta);
        if (d < 1e-9)
          return eStakeErrorType.ERROR_TYPE_3PT_ONLINE;
        l1 = jd.getA1() > 0 ? jd.getA1() * jd.getA1() / r : 0;
        l2 = jd.getA2() > 0 ? jd.getA2() * jd.getA2() / r : 0;
        double[] pq1 = spiralShift(l1, r), pq2 = spiralShift(l2, r);
        lc = r * (d - l1 / (2 * r) - l2 / (2 * r));
        if (lc < 0)
          return eStakeErrorType.ERROR_TYPE_LENGTH_INVALID;
        t1 = (r + pq1[0]) * Math.tan(d / 2) + pq1[1] - (pq1[0] - pq2[0]) / Math.sin(d);
        t2 = (r + pq2[0]) * Math.tan(d / 2) + pq2[1] + (pq1[0] - pq2[0]) / Math.sin(d);
      }
      double lineLen = Math.hypot(jd.getNorth() - curN, jd.getEast() - curE) - t1;
      if (lineLen < -1e-6)
        return eStakeErrorType.ERROR_TYPE_LENGTH_INVALID;
      if (lineLen > 1e-6) {
        tagElementItem line = element(tagElementItem.eElementType.ELEMENT_TYPE_LINE, lineLen, -1, -1, false);
        line.setAzimuth(normDeg(Math.toDegrees(a1)));
        line.setInputAzimuth(true);
        elements.add(line);
        s += lineLen;
      }
      jd.setMileage(startMileage + s + t1);
      if (i < count - 1 && r > 0) {
        boolean right = delta > 0;
        if (l1 > 0)
          elements.add(element(tagElementItem.eElementType.ELEMENT_TYPE_EASE, l1, -1, r, right));
        if (lc > 0)
          elements.add(element(tagElementItem.eElementType.ELEMENT_TYPE_CIRCLE, lc, r, r, right));
        if (l2 > 0)
          elements.add(element(tagElementItem.eElementType.ELEMENT_TYPE_EASE, l2, r, -1, right));
        s += l1 + lc + l2;
        tagIntersectItem nx = intersects.get(i + 1);
        double a2 = Math.atan2(nx.getEast() - jd.getEast(), nx.getNorth() - jd.getNorth());
        curN = jd.getNorth() + t2 * Math.cos(a2);
        curE = jd.getEast() + t2 * Math.sin(a2);
      } else {
        curN = jd.getNorth();
        curE = jd.getEast();
      }
    }
    dirty = true;
    return buildGeometry();
  }

  private static tagElementItem element(tagElementItem.eElementType type, double len, double r0,
      double r1, boolean right) {
    tagElementItem el = new tagElementItem();
    el.setType(type);
    el.setLength(len);
    el.setStartRadius(r0);
    el.setEndRadius(r1);
    el.setDirectionR(right);
    return el;
  }

  /** Shift p and tangent offset q of a clothoid of length l ending at radius r (0,0 for none). */
  private static double[] spiralShift(double l, double r) {
    if (l <= 0)
      return new double[] { 0, 0 };
    Seg g = new Seg();
    g.len = l;
    g.k1 = 1 / r;
    double[] end = g.pos(l);
    double beta = l / (2 * r);
    return new double[] { end[1] - r * (1 - Math.cos(beta)), end[0] - r * Math.sin(beta) };
  }

  public eStakeErrorType DesignCalculate(eRoadDesignType type) {
    eStakeErrorType result = type == eRoadDesignType.ROAD_DESIGN_TYPE_INTERSECT ? designFromIntersects()
        : buildGeometry();
    if (result != eStakeErrorType.SUCCEED)
      return result;
    if (segs.isEmpty())
      return eStakeErrorType.ERROR_TYPE_LACK_ELEMENT;
    makeRoadNodes();
    return eStakeErrorType.SUCCEED;
  }

  /** Loads intersection points from a text file of lines "name,north,east,A1,R,A2[,mileage]". */
  public boolean LoadRoadFile(String path) {
    ClearFile();
    try {
      BufferedReader reader = new BufferedReader(new FileReader(path));
      try {
        String line;
        while ((line = reader.readLine()) != null) {
          String[] f = line.trim().split("\\s*,\\s*");
          if (f.length < 6)
            continue;
          try {
            tagIntersectItem item = new tagIntersectItem();
            item.setName(f[0]);
            item.setNorth(Double.parseDouble(f[1]));
            item.setEast(Double.parseDouble(f[2]));
            item.setA1(Double.parseDouble(f[3]));
            item.setRadius(Double.parseDouble(f[4]));
            item.setA2(Double.parseDouble(f[5]));
            if (f.length > 6)
              item.setMileage(Double.parseDouble(f[6]));
            intersects.add(item);
          } catch (NumberFormatException e) {
            // a header line
          }
        }
      } finally {
        reader.close();
      }
    } catch (IOException e) {
      return false;
    }
    return DesignCalculate(eRoadDesignType.ROAD_DESIGN_TYPE_INTERSECT) == eStakeErrorType.SUCCEED;
  }

  // ---------------------------------------------------------------- positions

  private Seg segAt(double s) {
    for (Seg g : segs)
      if (s <= g.s0 + g.len + 1e-9)
        return g;
    return segs.isEmpty() ? null : segs.get(segs.size() - 1);
  }

  /** {north, east, azimuth(rad)} of the centre line at distance s. */
  private double[] centre(double s) {
    Seg g = segAt(s);
    double t = s - g.s0;
    double[] p = g.pos(t);
    return new double[] { p[0], p[1], g.heading(t) };
  }

  private boolean fillNode(double s, double off, double angle, tagStakeNode node) {
    if (segs.isEmpty() || Double.isNaN(s) || s < -1e-6 || s > totalLength() + 1e-6)
      return false;
    s = Math.max(0, Math.min(totalLength(), s));
    double[] c = centre(s);
    double dir = c[2] + Math.toRadians(angle);
    boolean[] after = new boolean[1];
    double m = toMileage(s, after);
    node.setMileage(m);
    node.setAfterMileage(after[0]);
    node.setOffset(off);
    node.setNorth(c[0] + off * Math.cos(dir));
    node.setEast(c[1] + off * Math.sin(dir));
    node.setAzimuth(normDeg(Math.toDegrees(c[2])));
    node.setHeight(getVtcSectionDesignHeight(m));
    return true;
  }

  /** Position at a chainage, an offset (right positive) along a direction angle from the tangent. */
  public boolean GetNodeformMileage(double mileage, double off, double angle, tagStakeNode node) {
    return GetNodeformMileage(mileage, off, angle, useBrokenChainAfterMileage, node);
  }

  /** As above; where the chainage occurs twice, after selects the occurrence past the broken chain. */
  public boolean GetNodeformMileage(double mileage, double off, double angle, boolean after,
      tagStakeNode node) {
    ensureGeometry();
    if (segs.isEmpty())
      return false;
    return fillNode(toDistance(mileage, after), off, angle, node);
  }

  /** Distance along the alignment and offset of a position: {s, offset}, or null past the ends. */
  private double[] project(double north, double east) {
    double bestS = Double.NaN, bestOff = 0, bestD = Double.MAX_VALUE;
    for (Seg g : segs) {
      int n = Math.max(4, (int) Math.ceil(g.len / 5.0));
      double t0 = 0, d0 = Double.MAX_VALUE;
      for (int i = 0; i <= n; i++) {
        double t = g.len * i / n;
        double[] p = g.pos(t);
        double d = Math.hypot(p[0] - north, p[1] - east);
        if (d < d0) {
          d0 = d;
          t0 = t;
        }
      }
      double t = t0;
      for (int it = 0; it < 30; it++) {
        double[] p = g.pos(t);
        double th = g.heading(t);
        double dn = north - p[0], de = east - p[1];
        double along = dn * Math.cos(th) + de * Math.sin(th);
        double off = de * Math.cos(th) - dn * Math.sin(th);
        double step = along / (1 - g.curvature(t) * off);
        double nt = Math.max(0, Math.min(g.len, t + step));
        if (Math.abs(nt - t) < 1e-10) {
          t = nt;
          break;
        }
        t = nt;
      }
      double[] p = g.pos(t);
      double th = g.heading(t);
      double dn = north - p[0], de = east - p[1];
      double along = dn * Math.cos(th) + de * Math.sin(th);
      double s = g.s0 + t;
      boolean atStart = s < 1e-9, atEnd = s > totalLength() - 1e-9;
      if ((atStart && along < -1e-4) || (atEnd && along > 1e-4))
        continue;
      // a foot clamped at an inner joint counts only where no segment has a true foot (outside a kink)
      double d = Math.hypot(dn, de) + (Math.abs(along) > 1e-4 ? 1e6 : 0);
      if (d < bestD) {
        bestD = d;
        bestS = s;
        bestOff = de * Math.cos(th) - dn * Math.sin(th);
      }
    }
    return Double.isNaN(bestS) ? null : new double[] { bestS, bestOff };
  }

  /**
   * Chainage and offset of (north, east) and the deltas (target - measured) to the target that
   * the stake mode sets: way/construction - the point at the road offset abreast the position;
   * point/skew bridge - the point at the target chainage and offset; transect - the foot of the
   * position on the transect at the target chainage (within half the transect length each side).
   */
  public eStakeErrorType StakeCalculate(double north, double east, double height, tagStakeResult res) {
    ensureGeometry();
    if (segs.isEmpty())
      return eStakeErrorType.ERROR_TYPE_LACK_ELEMENT;
    double[] so = project(north, east);
    if (so == null)
      return eStakeErrorType.ERROR_TYPE_OVERSTEP;
    boolean[] after = new boolean[1];
    double m = toMileage(so[0], after);
    res.setMileage(m);
    res.setAfterMileage(after[0]);
    res.setOffset(so[1]);
    res.setStartDistance(so[0]);
    res.setEndDistance(totalLength() - so[0]);
    tagStakeNode target = new tagStakeNode();
    double targetS;
    switch (stakeMode) {
    case ROAD_STAKE_TYPE_POINT:
    case ROAD_STAKE_TYPE_SKEW_BRIDGE:
      targetS = toDistance(targetMileage, useBrokenChainAfterMileage);
      if (!fillNode(targetS, targetOffset, offsetAngle, target))
        return eStakeErrorType.ERROR_TYPE_OVERSTEP;
      break;
    case ROAD_STAKE_TYPE_TRANSECT: {
      targetS = toDistance(targetMileage, useBrokenChainAfterMileage);
      if (!fillNode(targetS, 0, offsetAngle, target))
        return eStakeErrorType.ERROR_TYPE_OVERSTEP;
      double dir = Math.toRadians(target.getAzimuth() + offsetAngle);
      double along = (north - target.getNorth()) * Math.cos(dir) + (east - target.getEast()) * Math.sin(dir);
      if (transectLength > 0)
        along = Math.max(-transectLength / 2, Math.min(transectLength / 2, along));
      target.setNorth(target.getNorth() + along * Math.cos(dir));
      target.setEast(target.getEast() + along * Math.sin(dir));
      target.setOffset(along);
      break;
    }
    default:
      targetS = so[0];
      fillNode(targetS, offset, 90, target);
      break;
    }
    res.setName(String.format(Locale.US, "%.3f", target.getMileage()));
    res.setVertical(targetS - so[0]);
    res.setHorizontal(target.getOffset() - so[1]);
    res.setDesignHgt(getVtcSectionDesignHeight(m));
    CStakePointManage.fillDeltas(res, target.getNorth(), target.getEast(),
        vtcSections.isEmpty() ? height : target.getHeight(), north, east, height);
    return eStakeErrorType.SUCCEED;
  }

  /** Chainage where the line P1-P2 crosses the alignment, and the angle (degrees) from the tangent to the line. */
  public boolean CalculateMileageAndAngle(double n1, double e1, double n2, double e2, double[] mileage,
      double[] angle) {
    ensureGeometry();
    double len = Math.hypot(n2 - n1, e2 - e1);
    if (segs.isEmpty() || len < 1e-9)
      return false;
    double cn = (n2 - n1) / len, ce = (e2 - e1) / len;
    double total = totalLength();
    int n = Math.max(10, (int) Math.ceil(total / 2.0));
    double prevS = 0, prevF = side(centre(0), n1, e1, cn, ce);
    for (int i = 1; i <= n; i++) {
      double s = total * i / n;
      double f = side(centre(s), n1, e1, cn, ce);
      if (prevF == 0 || prevF * f < 0) {
        double a = prevS, b = s, fa = prevF;
        for (int it = 0; it < 60 && fa != 0; it++) {
          double mid = (a + b) / 2, fm = side(centre(mid), n1, e1, cn, ce);
          if (fa * fm <= 0) {
            b = mid;
          } else {
            a = mid;
            fa = fm;
          }
        }
        double[] c = centre(a);
        mileage[0] = toMileage(a, null);
        angle[0] = normDeg(Math.toDegrees(Math.atan2(ce, cn) - c[2]));
        return true;
      }
      prevS = s;
      prevF = f;
    }
    return false;
  }

  private static double side(double[] c, double n1, double e1, double cn, double ce) {
    return (c[1] - e1) * cn - (c[0] - n1) * ce;
  }

  // ---------------------------------------------------------------- road nodes

  private tagStakeNode.eStakeNodeType jointType(Seg a, Seg b) {
    String code = kind(a) + kind(b);
    if (code.equals("ZH")) return tagStakeNode.eStakeNodeType.NODE_TYPE_ZH;
    if (code.equals("HY")) return tagStakeNode.eStakeNodeType.NODE_TYPE_HY;
    if (code.equals("YH")) return tagStakeNode.eStakeNodeType.NODE_TYPE_YH;
    if (code.equals("HZ")) return tagStakeNode.eStakeNodeType.NODE_TYPE_HZ;
    if (code.equals("ZY")) return tagStakeNode.eStakeNodeType.NODE_TYPE_ZY;
    if (code.equals("YZ")) return tagStakeNode.eStakeNodeType.NODE_TYPE_YZ;
    if (code.equals("HH")) return tagStakeNode.eStakeNodeType.NODE_TYPE_HH;
    if (code.equals("YY")) return tagStakeNode.eStakeNodeType.NODE_TYPE_YY;
    return tagStakeNode.eStakeNodeType.NODE_TYPE_ZZ;
  }

  private static String kind(Seg g) {
    switch (g.type) {
    case ELEMENT_TYPE_CIRCLE: return "Y";
    case ELEMENT_TYPE_EASE: return "H";
    default: return "Z";
    }
  }

  private void addRoadNode(double s, tagStakeNode.eStakeNodeType type, ArrayList<tagStakeNode> list) {
    tagStakeNode node = new tagStakeNode();
    if (!fillNode(s, offset, 90, node))
      return;
    if (useMileageBound && (node.getMileage() < minMileageBound - 1e-6 || node.getMileage() > maxMileageBound + 1e-6))
      return;
    node.setType(type);
    String name = NODE_NAMES[type.swigValue()];
    node.setName(name.length() == 2 ? name : String.format(Locale.US, "%.3f", node.getMileage()));
    list.add(node);
  }

  /**
   * Road nodes: start (QD) and end (ZD), element joints (ZH, HY, QZ, YH, HZ, ...), and nodes
   * every interval - at whole multiples of the interval (integral mark) or at start + k * interval.
   */
  private void makeRoadNodes() {
    roadNodes.clear();
    ArrayList<double[]> stations = new ArrayList<double[]>();
    double total = totalLength();
    stations.add(new double[] { 0, tagStakeNode.eStakeNodeType.NODE_TYPE_QD.swigValue() });
    for (int i = 1; i < segs.size(); i++)
      stations.add(new double[] { segs.get(i).s0, jointType(segs.get(i - 1), segs.get(i)).swigValue() });
    int i = 0;
    while (i < segs.size()) {
      if (segs.get(i).type == tagElementItem.eElementType.ELEMENT_TYPE_LINE) {
        i++;
        continue;
      }
      int j = i;
      while (j + 1 < segs.size() && segs.get(j + 1).type != tagElementItem.eElementType.ELEMENT_TYPE_LINE)
        j++;
      double mid = (segs.get(i).s0 + segs.get(j).s0 + segs.get(j).len) / 2;
      stations.add(new double[] { mid, tagStakeNode.eStakeNodeType.NODE_TYPE_QZ.swigValue() });
      i = j + 1;
    }
    stations.add(new double[] { total, tagStakeNode.eStakeNodeType.NODE_TYPE_ZD.swigValue() });
    if (mileageInterval > 0 && total / mileageInterval < 1e6) {
      // each stretch between broken chains numbers its own nodes
      for (double[] sys : chainSystems()) {
        double s = makeType == eMakeType.MAKE_TYPE_INTEGRAL_MARK
            ? sys[0] + (Math.floor(sys[2] / mileageInterval + 1e-9) + 1) * mileageInterval - sys[2]
            : sys[0] + mileageInterval;
        for (; s < sys[1] - 1e-6; s += mileageInterval) {
          Seg g = segAt(s);
          tagStakeNode.eStakeNodeType type = g.type == tagElementItem.eElementType.ELEMENT_TYPE_CIRCLE
              ? tagStakeNode.eStakeNodeType.NODE_TYPE_Y
              : g.type == tagElementItem.eElementType.ELEMENT_TYPE_EASE ? tagStakeNode.eStakeNodeType.NODE_TYPE_H
                  : tagStakeNode.eStakeNodeType.NODE_TYPE_Z;
          stations.add(new double[] { s, type.swigValue() });
        }
      }
    }
    java.util.Collections.sort(stations, new java.util.Comparator<double[]>() {
      public int compare(double[] a, double[] b) {
        int c = Double.compare(a[0], b[0]);
        return c != 0 ? c : Double.compare(a[1], b[1]);
      }
    });
    double last = -1;
    for (double[] st : stations) {
      if (Math.abs(st[0] - last) < 1e-4 && !roadNodes.isEmpty()
          && tagStakeNode.eStakeNodeType.swigToEnum((int) st[1]).swigValue() >= tagStakeNode.eStakeNodeType.NODE_TYPE_Z.swigValue())
        continue;
      addRoadNode(st[0], tagStakeNode.eStakeNodeType.swigToEnum((int) st[1]), roadNodes);
      last = st[0];
    }
    for (int k = 0; k < roadNodes.size(); k++)
      roadNodes.get(k).setIndex(k);
  }

  public int GetRoadNodeCount() {
    return roadNodes.size();
  }

  public boolean GetRoadNodeItem(int index, tagStakeNode node) {
    if (index < 0 || index >= roadNodes.size())
      return false;
    CStakePointManage.copyNode(roadNodes.get(index), node);
    return true;
  }

  public boolean AddRoadNodeItem(tagStakeNode node, int index) {
    return insert(roadNodes, CStakePointManage.copyOf(node), index);
  }

  public boolean DeleteRoadNodeItem(int index) {
    if (index < 0 || index >= roadNodes.size())
      return false;
    roadNodes.remove(index);
    return true;
  }

  // ---------------------------------------------------------------- drawing

  private void polyline(double off, double tolerance, VectorNodeNE vec) {
    for (Seg g : segs) {
      double kmax = Math.max(Math.abs(g.k0), Math.abs(g.k1));
      int n = 1;
      if (kmax > 0) {
        double step = Math.sqrt(8 * Math.max(tolerance, 1e-3) / kmax);
        n = Math.min(2000, Math.max(2, (int) Math.ceil(g.len / step)));
      }
      for (int i = (vec.size() == 0 ? 0 : 1); i <= n; i++) {
        double t = g.len * i / n;
        double[] p = g.pos(t);
        double th = g.heading(t);
        tagNodeNE node = new tagNodeNE();
        node.setNorth(p[0] - off * Math.sin(th));
        node.setEast(p[1] + off * Math.cos(th));
        vec.add(node);
      }
    }
  }

  /** Centre line vertices, with a chord deviation within tolerance. */
  public boolean GetNodeList(tagRect rect, double tolerance, VectorNodeNE vec) {
    ensureGeometry();
    polyline(0, tolerance, vec);
    return vec.size() > 0;
  }

  /** Vertices of the line parallel to the centre line at offset (right positive). */
  public boolean GetAssistRoadNodeList(tagRect rect, double off, double tolerance, VectorNodeNE vec) {
    ensureGeometry();
    polyline(off, tolerance, vec);
    return vec.size() > 0;
  }

  /** Labels: road nodes (nodes), intersection points (intersects), element starts (elementStarts). */
  public boolean GetNodeTextList(VectorNodeText vec, boolean nodes, boolean intersectPoints,
      boolean elementStarts) {
    ensureGeometry();
    if (nodes)
      for (tagStakeNode n : roadNodes)
        vec.add(text(n.getNorth(), n.getEast(), n.getName(), n.getMileage()));
    if (intersectPoints)
      for (tagIntersectItem p : intersects)
        vec.add(text(p.getNorth(), p.getEast(), p.getName(), p.getMileage()));
    if (elementStarts)
      for (int i = 1; i < elements.size(); i++) {
        tagElementItem e = elements.get(i);
        vec.add(text(e.getNorth(), e.getEast(), String.format(Locale.US, "%.3f", e.getMileage()), e.getMileage()));
      }
    return vec.size() > 0;
  }

  private static tagNodeText text(double n, double e, String name, double mileage) {
    tagNodeText t = new tagNodeText();
    t.setNorth(n);
    t.setEast(e);
    t.setName(name);
    t.setMileage(mileage);
    return t;
  }

  /** The two ends of a transect of the given total length at a chainage and skew angle. */
  public boolean GetSkewBridgeNodeList(double mileage, double length, double angle, VectorNodeNE vec) {
    tagStakeNode left = new tagStakeNode(), right = new tagStakeNode();
    if (!GetNodeformMileage(mileage, -length / 2, angle, left) || !GetNodeformMileage(mileage, length / 2, angle, right))
      return false;
    for (tagStakeNode s : new tagStakeNode[] { left, right }) {
      tagNodeNE n = new tagNodeNE();
      n.setNorth(s.getNorth());
      n.setEast(s.getEast());
      vec.add(n);
    }
    return true;
  }

  /** Extent of the centre line and the road nodes. */
  public boolean GetMapRange(double[] minN, double[] minE, double[] maxN, double[] maxE, boolean unused) {
    VectorNodeNE vec = new VectorNodeNE();
    if (!GetNodeList(null, 0.1, vec))
      return false;
    minN[0] = minE[0] = Double.MAX_VALUE;
    maxN[0] = maxE[0] = -Double.MAX_VALUE;
    for (int i = 0; i < vec.size(); i++) {
      minN[0] = Math.min(minN[0], vec.get(i).getNorth());
      maxN[0] = Math.max(maxN[0], vec.get(i).getNorth());
      minE[0] = Math.min(minE[0], vec.get(i).getEast());
      maxE[0] = Math.max(maxE[0], vec.get(i).getEast());
    }
    for (tagStakeNode n : roadNodes) {
      minN[0] = Math.min(minN[0], n.getNorth());
      maxN[0] = Math.max(maxN[0], n.getNorth());
      minE[0] = Math.min(minE[0], n.getEast());
      maxE[0] = Math.max(maxE[0], n.getEast());
    }
    return true;
  }
}
