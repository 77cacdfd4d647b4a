package com.pellatec.coordconvert;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for the native tilt geometry: the pole tip stays on the house corner while the pole is
 * tilted, so the antenna epochs lie on a sphere of radius antenna height about the corner.
 * HouseCornerCalculate fits that centre (below the antennas) by least squares.
 */
public class CTiltPosition_Geometry {
  private static final CoordinateSystem_EllipsoidParameter WGS84 = new CoordinateSystem_EllipsoidParameter();
  private final List<TiltPoint_Sensor> points = new ArrayList<TiltPoint_Sensor>();
  private double antennaHeight;

  public void Clear() { points.clear(); }
  public void SetAntennaHeight(double h) { antennaHeight = h; }

  public void AddPoint(TiltPoint_Sensor p) {
    TiltPoint_Sensor c = new TiltPoint_Sensor();
    c.setStrName(p.getStrName());
    c.setBLH(p.getBLH());
    c.setXyh(p.getXyh());
    points.add(c);
  }

  /** True when the epoch lies at least tolerance (metres) from the last accepted one. */
  public boolean IsConform(TiltPoint_Sensor p, double tolerance) {
    if (points.isEmpty()) return true;
    double[] a = xyz(points.get(points.size() - 1).getBLH()), b = xyz(p.getBLH());
    return Math.sqrt(sq(a[0] - b[0]) + sq(a[1] - b[1]) + sq(a[2] - b[2])) >= tolerance;
  }

  public boolean HouseCornerCalculate(BLHCoord out, TiltPoint_State state) {
    int n = points.size();
    if (n < 4 || antennaHeight <= 0) return false;
    double[][] p = new double[n][];
    double[] c = new double[3];
    for (int i = 0; i < n; i++) {
      p[i] = xyz(points.get(i).getBLH());
      for (int j = 0; j < 3; j++) c[j] += p[i][j] / n;
    }
    // start below the mean antenna position along the ellipsoid normal
    double[] mean = Geodesy.xyzToBlh(WGS84, c[0], c[1], c[2]);
    c = xyz(mean[0], mean[1], mean[2] - antennaHeight);
    double[][] a = new double[n][];
    double[] r = new double[n];
    for (int it = 0; it < 20; it++) {
      for (int i = 0; i < n; i++) {
        double dx = c[0] - p[i][0], dy = c[1] - p[i][1], dz = c[2] - p[i][2];
        double d = Math.sqrt(dx * dx + dy * dy + dz * dz);
        a[i] = new double[] {dx / d, dy / d, dz / d};
        r[i] = antennaHeight - d;
      }
      double[] s = Geodesy.leastSquares(a, r);
      if (s == null) return false;
      for (int j = 0; j < 3; j++) c[j] += s[j];
      if (Math.abs(s[0]) + Math.abs(s[1]) + Math.abs(s[2]) < 1e-7) break;
    }
    double ss = 0;
    double[][] nm = new double[3][3];
    for (int i = 0; i < n; i++) {
      double d = Math.sqrt(sq(c[0] - p[i][0]) + sq(c[1] - p[i][1]) + sq(c[2] - p[i][2]));
      ss += sq(d - antennaHeight);
      for (int j = 0; j < 3; j++) for (int k = 0; k < 3; k++) nm[j][k] += a[i][j] * a[i][k];
    }
    double[] blh = Geodesy.xyzToBlh(WGS84, c[0], c[1], c[2]);
    out.setDLatitude(blh[0]);
    out.setDLongitude(blh[1]);
    out.setDAltitude(blh[2]);
    // dilution of precision in the local east-north-up frame of the corner
    double[][] q = Geodesy.inverse(nm);
    double b = Math.toRadians(blh[0]), l = Math.toRadians(blh[1]);
    double[] e = {-Math.sin(l), Math.cos(l), 0};
    double[] nn = {-Math.sin(b) * Math.cos(l), -Math.sin(b) * Math.sin(l), Math.cos(b)};
    double[] u = {Math.cos(b) * Math.cos(l), Math.cos(b) * Math.sin(l), Math.sin(b)};
    state.setDRMS(Math.sqrt(ss / n));
    state.setDHDOP(Math.sqrt(Math.abs(quad(q, e)) + Math.abs(quad(q, nn))));
    state.setDVDOP(Math.sqrt(Math.abs(quad(q, u))));
    return true;
  }

  private static double quad(double[][] q, double[] v) {
    double s = 0;
    for (int i = 0; i < 3; i++) for (int j = 0; j < 3; j++) s += v[i] * q[i][j] * v[j];
    return s;
  }

  private static double sq(double v) { return v * v; }

  private static double[] xyz(BLHCoord b) { return xyz(b.getDLatitude(), b.getDLongitude(), b.getDAltitude()); }

  private static double[] xyz(double b, double l, double h) { return Geodesy.blhToXyz(WGS84, b, l, h); }
}
