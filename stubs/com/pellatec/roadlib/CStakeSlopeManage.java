package com.pellatec.roadlib;

import java.io.BufferedReader;
import java.io.FileReader;
import java.io.IOException;
import java.util.ArrayList;

/**
 * Stand-in for the native road library (libroadlib, absent): elevation control on a triangle net
 * or on an inclined datum plane. The design height at a position comes from the plane of the
 * triangle that contains it, or, without triangles, from the datum plane.
 */
public class CStakeSlopeManage {
  private final ArrayList<tagTriangleItem> triangles = new ArrayList<tagTriangleItem>();
  private tagDatumPalne datum = null;

  private static tagTriangleItem copyOf(tagTriangleItem t) {
    tagTriangleItem c = new tagTriangleItem();
    c.setPt1North(t.getPt1North()); c.setPt1East(t.getPt1East()); c.setPt1Height(t.getPt1Height());
    c.setPt2North(t.getPt2North()); c.setPt2East(t.getPt2East()); c.setPt2Height(t.getPt2Height());
    c.setPt3North(t.getPt3North()); c.setPt3East(t.getPt3East()); c.setPt3Height(t.getPt3Height());
    return c;
  }

  /**
   * Reads a triangle file: every line with at least nine numbers (separated by commas, spaces or
   * tabs) is one triangle, its last nine numbers being N, E, H of the three corners.
   */
  public boolean loadTriangleFile(String path) {
    clearTriangle();
    try {
      BufferedReader reader = new BufferedReader(new FileReader(path));
      try {
        String line;
        while ((line = reader.readLine()) != null) {
          ArrayList<Double> values = new ArrayList<Double>();
          for (String field : line.trim().split("[,\\s]+")) {
            try {
              values.add(Double.parseDouble(field));
            } catch (NumberFormatException e) {
              // names and codes are skipped
            }
          }
          if (values.size() < 9)
            continue;
          int k = values.size() - 9;
          tagTriangleItem t = new tagTriangleItem();
          t.setPt1North(values.get(k)); t.setPt1East(values.get(k + 1)); t.setPt1Height(values.get(k + 2));
          t.setPt2North(values.get(k + 3)); t.setPt2East(values.get(k + 4)); t.setPt2Height(values.get(k + 5));
          t.setPt3North(values.get(k + 6)); t.setPt3East(values.get(k + 7)); t.setPt3Height(values.get(k + 8));
          triangles.add(t);
        }
      } finally {
        reader.close();
      }
    } catch (IOException e) {
      return false;
    }
    return !triangles.isEmpty();
  }

  public void addTriangleItem(tagTriangleItem item) {
    triangles.add(copyOf(item));
  }

  public void setDatumPalne(tagDatumPalne plane) {
    datum = new tagDatumPalne();
    datum.setDatumNorth(plane.getDatumNorth());
    datum.setDatumEast(plane.getDatumEast());
    datum.setDatumHeight(plane.getDatumHeight());
    datum.setAzimuth(plane.getAzimuth());
    datum.setSlope(plane.getSlope());
    datum.setVerticalSlope(plane.getVerticalSlope());
  }

  /** Removes the triangles and the datum plane. */
  public void clearTriangle() {
    triangles.clear();
    datum = null;
  }

  public int getTriangleCount() {
    return triangles.size();
  }

  public boolean getTriangleItem(int index, tagTriangleItem item) {
    if (index < 0 || index >= triangles.size())
      return false;
    tagTriangleItem t = triangles.get(index);
    item.setPt1North(t.getPt1North()); item.setPt1East(t.getPt1East()); item.setPt1Height(t.getPt1Height());
    item.setPt2North(t.getPt2North()); item.setPt2East(t.getPt2East()); item.setPt2Height(t.getPt2Height());
    item.setPt3North(t.getPt3North()); item.setPt3East(t.getPt3East()); item.setPt3Height(t.getPt3Height());
    return true;
  }

  /**
   * Design height at (north, east): designHgt, detalH = design - measured, targetIndex = the
   * triangle used (-1 for the datum plane). False when no triangle contains the position and no
   * datum plane is set.
   */
  public boolean StakeCalculate(double north, double east, double height, tagStakeResult res) {
    if (!triangles.isEmpty()) {
      for (int i = 0; i < triangles.size(); i++) {
        tagTriangleItem t = triangles.get(i);
        double x1 = t.getPt1North(), y1 = t.getPt1East();
        double x2 = t.getPt2North(), y2 = t.getPt2East();
        double x3 = t.getPt3North(), y3 = t.getPt3East();
        double det = (x2 - x1) * (y3 - y1) - (x3 - x1) * (y2 - y1);
        if (Math.abs(det) < 1e-12)
          continue;
        // barycentric weights of corners 2 and 3
        double w2 = ((north - x1) * (y3 - y1) - (x3 - x1) * (east - y1)) / det;
        double w3 = ((x2 - x1) * (east - y1) - (north - x1) * (y2 - y1)) / det;
        double w1 = 1 - w2 - w3;
        if (w1 < -1e-9 || w2 < -1e-9 || w3 < -1e-9)
          continue;
        double design = w1 * t.getPt1Height() + w2 * t.getPt2Height() + w3 * t.getPt3Height();
        setResult(res, String.valueOf(i + 1), i, design, north, east, height);
        return true;
      }
      return false;
    }
    if (datum == null)
      return false;
    double a = Math.toRadians(datum.getAzimuth());
    double dn = north - datum.getDatumNorth(), de = east - datum.getDatumEast();
    double along = dn * Math.cos(a) + de * Math.sin(a);
    double right = de * Math.cos(a) - dn * Math.sin(a);
    double design = datum.getDatumHeight() + datum.getVerticalSlope() * along + datum.getSlope() * right;
    setResult(res, "", -1, design, north, east, height);
    return true;
  }

  private static void setResult(tagStakeResult res, String name, int index, double design,
      double north, double east, double height) {
    res.setName(name);
    res.setTargetIndex(index);
    res.setNorth(north);
    res.setEast(east);
    res.setHeight(design);
    res.setDesignHgt(design);
    res.setDetalN(0);
    res.setDetalE(0);
    res.setDistance(0);
    res.setDetalH(design - height);
  }
}
