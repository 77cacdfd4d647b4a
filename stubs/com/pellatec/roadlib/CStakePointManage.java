package com.pellatec.roadlib;

import java.util.ArrayList;

/**
 * Stand-in for the native road library (libroadlib, absent): the stake point list. Holds copies of
 * the nodes it is given; StakeCalculate gives target minus measured, the horizontal distance and
 * the azimuth (degrees) from the measured position to the target.
 */
public class CStakePointManage {
  private final ArrayList<tagStakeNode> nodes = new ArrayList<tagStakeNode>();

  static void copyNode(tagStakeNode from, tagStakeNode to) {
    to.setIndex(from.getIndex());
    to.setType(from.getType());
    to.setName(from.getName());
    to.setCode(from.getCode());
    to.setStakeMark(from.getStakeMark());
    to.setAfterMileage(from.getAfterMileage());
    to.setMileage(from.getMileage());
    to.setOffset(from.getOffset());
    to.setNorth(from.getNorth());
    to.setEast(from.getEast());
    to.setAzimuth(from.getAzimuth());
    to.setHeight(from.getHeight());
  }

  static tagStakeNode copyOf(tagStakeNode node) {
    tagStakeNode copy = new tagStakeNode();
    copyNode(node, copy);
    return copy;
  }

  /** Azimuth in degrees [0, 360) from point 1 to point 2. */
  static double azimuth(double n1, double e1, double n2, double e2) {
    double a = Math.toDegrees(Math.atan2(e2 - e1, n2 - n1));
    return a < 0 ? a + 360 : a;
  }

  static void fillDeltas(tagStakeResult res, double targetN, double targetE, double targetH,
      double n, double e, double h) {
    res.setNorth(targetN);
    res.setEast(targetE);
    res.setHeight(targetH);
    res.setDetalN(targetN - n);
    res.setDetalE(targetE - e);
    res.setDetalH(targetH - h);
    res.setDistance(Math.hypot(targetN - n, targetE - e));
    res.setAzimuth(azimuth(n, e, targetN, targetE));
  }

  public boolean AddStakeNodeItem(tagStakeNode node) {
    nodes.add(copyOf(node));
    return true;
  }

  /** Inserts before position index; an index outside the list appends. */
  public boolean AddStakeNodeItem(tagStakeNode node, int index) {
    if (index < 0 || index > nodes.size())
      index = nodes.size();
    nodes.add(index, copyOf(node));
    return true;
  }

  public int GetStakeNodeCount() {
    return nodes.size();
  }

  public boolean GetStakeNodeItem(int index, tagStakeNode node) {
    if (index < 0 || index >= nodes.size())
      return false;
    copyNode(nodes.get(index), node);
    return true;
  }

  public boolean SetAlreadyStakeMask(int index, boolean staked) {
    if (index < 0 || index >= nodes.size())
      return false;
    nodes.get(index).setStakeMark(staked);
    return true;
  }

  /** Index of the node nearest to (north, east), -1 for an empty list. */
  public int GetLatestStakeNode(double north, double east) {
    int best = -1;
    double bestDist = Double.MAX_VALUE;
    for (int i = 0; i < nodes.size(); i++) {
      tagStakeNode node = nodes.get(i);
      double d = Math.hypot(node.getNorth() - north, node.getEast() - east);
      if (d < bestDist) {
        bestDist = d;
        best = i;
      }
    }
    return best;
  }

  public eStakeErrorType StakeCalculate(int index, double north, double east, double height,
      tagStakeResult res) {
    if (index < 0 || index >= nodes.size())
      return eStakeErrorType.ERROR_TYPE_OVERSTEP;
    tagStakeNode node = nodes.get(index);
    res.setName(node.getName());
    res.setMileage(node.getMileage());
    res.setOffset(node.getOffset());
    res.setAfterMileage(node.getAfterMileage());
    res.setTargetIndex(index);
    fillDeltas(res, node.getNorth(), node.getEast(), node.getHeight(), north, east, height);
    return eStakeErrorType.SUCCEED;
  }

  public void ClearFile() {
    nodes.clear();
  }
}
