/*
 * Checks the road, line and slope managers against hand-worked numbers. One road is built from
 * elements and one from intersection points; each is designed, then read by chainage and offset,
 * inverted with StakeCalculate, or walked through its nodes. The second road also gets a broken
 * chain and a vertical profile. A 3D line, a triangle and a datum plane give design heights.
 */
package com.pellatec.roadlib;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

/** Road, line and slope geometry against values worked out by hand (clothoid series, tangent formulas). */
public class RoadGeometryTest {
  /**
   * Every element made here has its direction flag set true; the chain passes -1 for the radii
   * where an element meets the straight.
   */
  private static tagElementItem element(tagElementItem.eElementType type, double len, double r0, double r1) {
    tagElementItem e = new tagElementItem();
    e.setType(type);
    e.setLength(len);
    e.setStartRadius(r0);
    e.setEndRadius(r1);
    e.setDirectionR(true);
    return e;
  }

  @Test
  public void lineArcClothoidChainageOffsetRoundTrip() {
    CStakeRoadManage road = new CStakeRoadManage();
    tagElementItem start = element(tagElementItem.eElementType.ELEMENT_TYPE_POINT, 0, 0, 0);
    start.setNorth(1000);
    start.setEast(1000);
    road.AddElementItem(start);
    // Chainage 100 at the start puts the straight's end at 200, the clothoid's at 240 and the
    // arc's at 290.
    road.SetStartMileage(100);
    road.AddElementItem(element(tagElementItem.eElementType.ELEMENT_TYPE_LINE, 100, -1, -1));
    road.AddElementItem(element(tagElementItem.eElementType.ELEMENT_TYPE_EASE, 40, -1, 100));
    road.AddElementItem(element(tagElementItem.eElementType.ELEMENT_TYPE_CIRCLE, 50, 100, 100));
    road.SetMileageInterval(20);
    assertEquals(eStakeErrorType.SUCCEED, road.DesignCalculate(eRoadDesignType.ROAD_DESIGN_TYPE_ELEMENT));

    tagStakeNode node = new tagStakeNode();
    // The straight runs due north, so chainage 150 is 50 m up it; with angle 90, an offset of 5
    // lands 5 m east, to its right.
    assertTrue(road.GetNodeformMileage(150, 5, 90, node));
    assertEquals(1050, node.getNorth(), 1e-6);
    assertEquals(1005, node.getEast(), 1e-6);
    // end of the clothoid (L=40, R=100): x = L - L^3/40R^2 + L^5/3456R^4, y = L^2/6R - L^4/336R^3 + L^6/42240R^5
    road.GetNodeformMileage(240, 0, 90, node);
    // x = 40 - 0.16 + 0.000296 = 39.840296 past the ZH at north 1100; the azimuth there is L/2R =
    // 0.2 rad, and the 50 m arc turns it 0.5 rad more.
    assertEquals(1139.840296, node.getNorth(), 1e-4);
    assertEquals(1002.659145, node.getEast(), 1e-4);
    assertEquals(Math.toDegrees(0.2), node.getAzimuth(), 1e-6);
    // end of the arc: centre = HY + R(-sin .2, cos .2), end = centre + R(sin .7, -cos .7)
    road.GetNodeformMileage(290, 0, 90, node);
    assertEquals(1139.840296 - 100 * Math.sin(0.2) + 100 * Math.sin(0.7), node.getNorth(), 1e-4);
    assertEquals(1002.659145 + 100 * Math.cos(0.2) - 100 * Math.cos(0.7), node.getEast(), 1e-4);

    tagStakeResult res = new tagStakeResult();
    // Each pair is a chainage and an offset, on the straight, the clothoid and the arc; both must
    // come back from their own coordinates to 1e-6.
    for (double[] mo : new double[][] { { 130, 7.5 }, { 222, -4 }, { 265, -3 }, { 288, 12 } }) {
      road.GetNodeformMileage(mo[0], mo[1], 90, node);
      assertEquals(eStakeErrorType.SUCCEED, road.StakeCalculate(node.getNorth(), node.getEast(), 0, res));
      assertEquals(mo[0], res.getMileage(), 1e-6);
      assertEquals(mo[1], res.getOffset(), 1e-6);
    }
    // nodes: QD, ZH at 200, HY at 240, end ZD at 290, every 20 m between
    road.GetRoadNodeItem(0, node);
    assertEquals(tagStakeNode.eStakeNodeType.NODE_TYPE_QD, node.getType());
    // Nodes at 100, 120, 140, 160 and 180 fill indices 0 to 4.
    road.GetRoadNodeItem(5, node);
    assertEquals(tagStakeNode.eStakeNodeType.NODE_TYPE_ZH, node.getType());
    assertEquals(200, node.getMileage(), 1e-9);
    road.GetRoadNodeItem(road.GetRoadNodeCount() - 1, node);
    assertEquals(tagStakeNode.eStakeNodeType.NODE_TYPE_ZD, node.getType());
    // point stake mode: deltas to the target at chainage 250, offset 2
    road.SetStakeMode(eRoadStakeMode.ROAD_STAKE_TYPE_POINT, 250, 90, 2);
    road.GetNodeformMileage(250, 2, 90, node);
    road.StakeCalculate(node.getNorth() - 3, node.getEast() + 4, 0, res);
    // The measured point is 3 m south and 4 m east of the target, so the deltas run from it to the
    // target, and the distance is 5.
    assertEquals(3, res.getDetalN(), 1e-9);
    assertEquals(-4, res.getDetalE(), 1e-9);
    assertEquals(5, res.getDistance(), 1e-9);
  }

  @Test
  public void intersectionPointCurveAndVerticalCurve() {
    CStakeRoadManage road = new CStakeRoadManage();
    double[][] pts = { { 0, 0 }, { 1000, 0 }, { 1000, 1000 } };
    for (double[] p : pts) {
      tagIntersectItem jd = new tagIntersectItem();
      jd.setNorth(p[0]);
      jd.setEast(p[1]);
      jd.setRadius(100);
      // A^2 = 4000 at R = 100 gives clothoids of L = A^2/R = 40 m.
      jd.setA1(Math.sqrt(4000));
      jd.setA2(Math.sqrt(4000));
      road.AddIntersectItem(jd);
    }
    // No interval node fits, so node 1 is the ZH.
    road.SetMileageInterval(1e10);
    assertEquals(eStakeErrorType.SUCCEED, road.DesignCalculate(eRoadDesignType.ROAD_DESIGN_TYPE_INTERSECT));
    // T = (R + p) tan(90/2) + q, p = L^2/24R - L^4/2688R^3, q = L/2 - L^3/240R^2, L = 40
    double t = 100 + 0.666667 - 0.000952 + 20 - 0.026667;
    tagStakeNode node = new tagStakeNode();
    road.GetRoadNodeItem(1, node);
    assertEquals(tagStakeNode.eStakeNodeType.NODE_TYPE_ZH, node.getType());
    assertEquals(1000 - t, node.getMileage(), 1e-4);
    tagElementItem last = new tagElementItem();
    road.GetElementItem(road.GetElementCount() - 1, last);
    // The road ends T east of the 90-degree turn at (1000, 0).
    road.GetNodeformMileage(last.getMileage(), 0, 90, node);
    assertEquals(1000, node.getNorth(), 1e-4);
    assertEquals(t, node.getEast(), 1e-4);
    // broken chain 1500 -> 1490: chainage 1495 occurs twice, 10 m apart on the outgoing tangent
    tagBrokenChainItem chain = new tagBrokenChainItem();
    chain.setBeforMileage(1500);
    chain.setAfterMileage(1490);
    road.AddChainItem(chain);
    assertTrue(road.isDoubleMileage(1495) && !road.isDoubleMileage(1400));
    tagStakeNode back = new tagStakeNode();
    // True returns the second point at chainage 1495, 10 m further east along the outgoing
    // tangent.
    road.GetNodeformMileage(1495, 0, 90, false, node);
    road.GetNodeformMileage(1495, 0, 90, true, back);
    assertEquals(10, back.getEast() - node.getEast(), 1e-6);

    double[][] pvi = { { 0, 100 }, { 200, 104 }, { 400, 100 } };
    for (double[] v : pvi) {
      tagVtcSectionItem item = new tagVtcSectionItem();
      item.setMileage(v[0]);
      item.setElevation(v[1]);
      item.setRadius(5000);
      road.AddVtcSectionItem(item);
    }
    // T = R|g2-g1|/2 = 100, middle ordinate T^2/2R = 1
    assertEquals(103, road.getVtcSectionDesignHeight(200), 1e-9);
    assertEquals(102, road.getVtcSectionDesignHeight(100), 1e-9);
    // 50 m into the curve the tangent gives 103, less 50^2/10000 = 0.25.
    assertEquals(102.75, road.getVtcSectionDesignHeight(150), 1e-9);
  }

  @Test
  public void lineProjectionAndSlopeDesignHeight() {
    CStakeLineManage lines = new CStakeLineManage();
    tagPolylineItem line = new tagPolylineItem();
    line.setStartHeight(10);
    line.setEndEast(100);
    line.setEndHeight(20);
    line.setMileage(500);
    lines.CalculatePolylineItem(line);
    assertEquals(90, line.getAzimuth(), 1e-12);
    lines.AddPolylineItem(line);
    tagStakeResult res = new tagStakeResult();
    // Read as north -5, east 30 and height 11, the point is 30 m along the eastward line and 5 m
    // to its right; the design height 10 + 3 = 13 is 2 above it.
    assertEquals(eStakeErrorType.SUCCEED, lines.StakeCalculate(0, -5, 30, 11, res));
    assertEquals(530, res.getMileage(), 1e-9);
    assertEquals(5, res.getOffset(), 1e-9);
    assertEquals(5, res.getDetalN(), 1e-9);
    assertEquals(2, res.getDetalH(), 1e-9);

    CStakeSlopeManage slope = new CStakeSlopeManage();
    tagTriangleItem tri = new tagTriangleItem();
    tri.setPt1Height(10);
    tri.setPt2North(100);
    tri.setPt2Height(20);
    tri.setPt3East(100);
    tri.setPt3Height(30);
    slope.addTriangleItem(tri);
    // The plane through the corners is h = 10 + 0.1N + 0.2E: 13 at (10, 10), 1 above the measured
    // 12.
    assertTrue(slope.StakeCalculate(10, 10, 12, res));
    assertEquals(13, res.getDesignHgt(), 1e-9);
    assertEquals(1, res.getDetalH(), 1e-9);
    // (90, 90) has N + E above 100, outside the triangle.
    assertTrue(!slope.StakeCalculate(90, 90, 0, res));
    slope.clearTriangle();
    tagDatumPalne plane = new tagDatumPalne();
    plane.setDatumHeight(50);
    plane.setAzimuth(90);
    plane.setVerticalSlope(0.02);
    plane.setSlope(-0.01);
    slope.setDatumPalne(plane);
    // 100 m along the eastward azimuth adds 2 at 0.02; the 10 m to the north adds 0.1 at slope
    // -0.01.
    assertTrue(slope.StakeCalculate(10, 100, 0, res));
    assertEquals(52.1, res.getDesignHgt(), 1e-9);
  }
}
