package com.pellatec.coordconvert;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for the native control-point calculation. The library pairs known grid points with
 * measured WGS-84 points; the calculations fit the parameters of the calculated coordinate system
 * (seven parameters, four parameters, height fitting or vertical plane, correction) by least
 * squares and Calculate_Precision fills every point's residuals.
 */
public class CCoordinateCalculate {
  private CCoordinateConvert convert = new CCoordinateConvert();
  private final CoordinateSystem_Parameter system = new CoordinateSystem_Parameter();
  private final CoordinateSystem_ConvertCalculateParameter settings = new CoordinateSystem_ConvertCalculateParameter();
  private final List<ControlCoordinateLibraryData> library = new ArrayList<ControlCoordinateLibraryData>();

  public void setCoordinateConvert(CCoordinateConvert c) { convert = c; }

  /** The system the calculations start from; the calculated system begins as a copy of it. */
  public void SetCoordinateSystem(CoordinateSystem_Parameter par) {
    CoordinateSystem_Parameter.copyAll(par, system);
  }

  public CoordinateSystem_Parameter GetCalculateCoordinateSystem() { return system; }

  public void SetConvertCalculatePar(CoordinateSystem_ConvertCalculateParameter p) { settings.copyFrom(p); }

  public void HeightFittingParameter_SetMode(int mode) { settings.setNHeightFittingMode(mode); }

  // ---- library ----

  public void ControlCoordinateLibrary_RemoveAll() { library.clear(); }
  public int ControlCoordinateLibrary_GetSize() { return library.size(); }

  public boolean ControlCoordinateLibrary_GetAt(int i, ControlCoordinateLibraryData out) {
    if (i < 0 || i >= library.size()) return false;
    out.copyFrom(library.get(i));
    return true;
  }

  public boolean ControlCoordinateLibrary_SetAt(int i, ControlCoordinateLibraryData d) {
    if (i < 0 || i >= library.size()) return false;
    library.get(i).copyFrom(d);
    return true;
  }

  public boolean ControlCoordinateLibrary_Add(ControlCoordinateLibraryData d) {
    ControlCoordinateLibraryData c = new ControlCoordinateLibraryData();
    c.copyFrom(d);
    return library.add(c);
  }

  public boolean ControlCoordinateLibrary_RemoveAt(int i) {
    if (i < 0 || i >= library.size()) return false;
    library.remove(i);
    return true;
  }

  // ---- helpers ----

  /** Points the converter at the calculated system with only the listed steps switched on. */
  private void prepare(boolean seven, boolean four, boolean correct, boolean height) {
    CoordinateSystem_Parameter p = new CoordinateSystem_Parameter();
    CoordinateSystem_Parameter.copyAll(system, p);
    p.getSevenPar().setBUse(seven && p.getSevenPar().getBUse());
    p.getFourPar().setBUse(four && p.getFourPar().getBUse());
    p.getCorrectPar().setBUse(correct && p.getCorrectPar().getBUse());
    p.getHeightFittingPar().setBUse(height && p.getHeightFittingPar().getBUse());
    p.getVerPar().setBUse(height && p.getVerPar().getBUse());
    convert.SetCoordinateSystem(p);
  }

  private xyhCoord toGrid(ControlCoordinateLibraryData d) {
    BLHCoord blh = new BLHCoord();
    blh.setDLatitude(d.getDSourceB());
    blh.setDLongitude(d.getDSourceL());
    blh.setDAltitude(d.getDSourceH());
    xyhCoord xyh = new xyhCoord();
    convert.BLHToxyh(blh, xyh);
    return xyh;
  }

  // ---- calculations ----

  /**
   * Seven parameters (mode NMode_SevenPar) from at least three points used in plane and height:
   * WGS-84 cartesian coordinates against the known points taken back through the projection onto
   * the system's ellipsoid. The plane and height steps of the system are switched off.
   */
  public boolean Calculate_SevernPar() {
    List<double[]> src = new ArrayList<double[]>(), dst = new ArrayList<double[]>();
    prepare(false, false, false, false);
    for (ControlCoordinateLibraryData d : library) {
      if (!d.getBUsePlane() || !d.getBUseHeight()) continue;
      src.add(Geodesy.blhToXyz(convert.GetSouceEllipsoid(), d.getDSourceB(), d.getDSourceL(), d.getDSourceH()));
      xyhCoord known = new xyhCoord();
      known.setDx(d.getDKnownx());
      known.setDy(d.getDKnowny());
      known.setDh(d.getDKnownh());
      BLHCoord blh = new BLHCoord();
      convert.xyhToBLH(known, blh);
      dst.add(Geodesy.blhToXyz(system.getEllipsoidPar(), blh.getDLatitude(), blh.getDLongitude(), blh.getDAltitude()));
    }
    int n = src.size();
    if (n < 3) return false;
    double[] cs = new double[3], cd = new double[3];
    for (int i = 0; i < n; i++) for (int j = 0; j < 3; j++) { cs[j] += src.get(i)[j] / n; cd[j] += dst.get(i)[j] / n; }
    // Reduced to the centroids: d' - d = k d + (coordinate-frame small rotation) d.
    double[][] a = new double[3 * n][];
    double[] b = new double[3 * n];
    for (int i = 0; i < n; i++) {
      double x = src.get(i)[0] - cs[0], y = src.get(i)[1] - cs[1], z = src.get(i)[2] - cs[2];
      double[] t = {dst.get(i)[0] - cd[0], dst.get(i)[1] - cd[1], dst.get(i)[2] - cd[2]};
      a[3 * i] = new double[] {x, 0, -z, y};
      a[3 * i + 1] = new double[] {y, z, 0, -x};
      a[3 * i + 2] = new double[] {z, -y, x, 0};
      b[3 * i] = t[0] - x;
      b[3 * i + 1] = t[1] - y;
      b[3 * i + 2] = t[2] - z;
    }
    double[] s = Geodesy.leastSquares(a, b);
    if (s == null) return false;
    int mode = settings.getNMode_SevenPar();
    double sign = mode == 2 ? -1 : 1;
    CoordinateSystem_SevenParameter p = system.getSevenPar();
    p.setNMode(mode);
    p.setDK(s[0]);
    p.setDRX(sign * Math.toDegrees(s[1]));
    p.setDRY(sign * Math.toDegrees(s[2]));
    p.setDRZ(sign * Math.toDegrees(s[3]));
    p.setDdX(0);
    p.setDdY(0);
    p.setDdZ(0);
    double[] m = Geodesy.seven(p, cs, false);
    p.setDdX(cd[0] - m[0]);
    p.setDdY(cd[1] - m[1]);
    p.setDdZ(cd[2] - m[2]);
    p.setBUse(true);
    system.getFourPar().setBUse(false);
    system.getHeightFittingPar().setBUse(false);
    system.getCorrectPar().setBUse(false);
    return true;
  }

  public boolean Calculate_HAndVPar() {
    return Calculate_HAndVPar(system.getSevenPar().getBUse());
  }

  /**
   * Four parameters from the plane points and the height surface (NHeightFittingMode: 0 mean
   * shift, 1 plane, 2 quadratic surface, 3 by point count, 4 vertical adjustment plane) from the
   * height points. useSeven keeps the system's seven parameters in front of the projection.
   */
  public boolean Calculate_HAndVPar(boolean useSeven) {
    system.getSevenPar().setBUse(useSeven && system.getSevenPar().getBUse());
    system.getCorrectPar().setBUse(false);
    boolean plane = settings.getNMode_FourPar() == FourParameterMode.FOURPARAMETER_MODE_ORIGIN.swigValue()
        ? FourParameter_Calculate_OriginMode() : FourParameter_Calculate_DefaultMode();
    return plane & calculateHeight();
  }

  public boolean FourParameter_Calculate_OriginMode() { return calculateFour(true); }
  public boolean FourParameter_Calculate_DefaultMode() { return calculateFour(false); }

  private boolean calculateFour(boolean origin) {
    prepare(true, false, false, false);
    List<double[]> pts = new ArrayList<double[]>();
    for (ControlCoordinateLibraryData d : library) {
      if (!d.getBUsePlane()) continue;
      xyhCoord g = toGrid(d);
      pts.add(new double[] {g.getDx(), g.getDy(), d.getDKnownx(), d.getDKnowny()});
    }
    int n = pts.size();
    if (n < 1) return false;
    double ox = 0, oy = 0;
    if (origin) {
      for (double[] p : pts) { ox += p[0] / n; oy += p[1] / n; }
    }
    double cx, cy, ca = 1, cb = 0;
    if (n == 1) {
      cx = pts.get(0)[2] - pts.get(0)[0];
      cy = pts.get(0)[3] - pts.get(0)[1];
    } else {
      // known - org = C + [a -b; b a] (grid - org)
      double[][] a = new double[2 * n][];
      double[] b = new double[2 * n];
      for (int i = 0; i < n; i++) {
        double[] p = pts.get(i);
        double dx = p[0] - ox, dy = p[1] - oy;
        a[2 * i] = new double[] {1, 0, dx, -dy};
        a[2 * i + 1] = new double[] {0, 1, dy, dx};
        b[2 * i] = p[2] - ox;
        b[2 * i + 1] = p[3] - oy;
      }
      double[] s = Geodesy.leastSquares(a, b);
      if (s == null) return false;
      cx = s[0]; cy = s[1]; ca = s[2]; cb = s[3];
    }
    CoordinateSystem_FourParameter f = system.getFourPar();
    f.setDOrgx(ox);
    f.setDOrgy(oy);
    f.setDCx(cx);
    f.setDCy(cy);
    f.setDCk(Math.hypot(ca, cb));
    f.setDCa(Math.toDegrees(Math.atan2(cb, ca)));
    f.setBUse(true);
    return true;
  }

  private boolean calculateHeight() {
    prepare(true, true, false, false);
    List<double[]> pts = new ArrayList<double[]>();
    for (ControlCoordinateLibraryData d : library) {
      if (!d.getBUseHeight()) continue;
      pts.add(new double[] {d.getDKnownx(), d.getDKnowny(), d.getDKnownh() - toGrid(d).getDh()});
    }
    int n = pts.size();
    if (n < 1) return false;
    int mode = settings.getNHeightFittingMode();
    if (mode == CoordinateSystem_NiHeType.NiHeType_Auto.swigValue()) mode = n >= 6 ? 2 : n >= 3 ? 1 : 0;
    int terms = mode == 0 ? 1 : mode == 2 ? 6 : 3;
    if (n < terms) return false;
    double x0 = 0, y0 = 0;
    for (double[] p : pts) { x0 += p[0] / n; y0 += p[1] / n; }
    double[][] a = new double[n][];
    double[] b = new double[n];
    for (int i = 0; i < n; i++) {
      double dx = pts.get(i)[0] - x0, dy = pts.get(i)[1] - y0;
      double[] row = {1, dx, dy, dx * dx, dx * dy, dy * dy};
      a[i] = java.util.Arrays.copyOf(row, terms);
      b[i] = pts.get(i)[2];
    }
    double[] s = Geodesy.leastSquares(a, b);
    if (s == null) return false;
    double[] c = java.util.Arrays.copyOf(s, 6);
    CoordinateSystem_HeightFittingParameter h = system.getHeightFittingPar();
    CoordinateSystem_VerticalBalancingParameter v = system.getVerPar();
    if (mode == 4) {
      v.setDdH(c[0]);
      v.setDNorthSlope(c[1] * 1e6);
      v.setDEastSlope(c[2] * 1e6);
      v.setDOrgx(x0);
      v.setDOrgy(y0);
      v.setBUse(true);
      h.setBUse(false);
    } else {
      h.setA0(c[0]); h.setA1(c[1]); h.setA2(c[2]); h.setA3(c[3]); h.setA4(c[4]); h.setA5(c[5]);
      h.setX0(x0);
      h.setY0(y0);
      h.setBUse(true);
      v.setBUse(false);
    }
    return true;
  }

  /** Correction shifts from the first point used in plane and height. */
  public boolean Calculate_CorrectPar() {
    for (ControlCoordinateLibraryData d : library) {
      if (d.getBUsePlane() && d.getBUseHeight()) return Calculate_AnotherCorrectPar(d);
    }
    return false;
  }

  /** Correction shifts that make the system give the known point of d from its measured point. */
  public boolean Calculate_AnotherCorrectPar(ControlCoordinateLibraryData d) {
    prepare(true, true, false, true);
    xyhCoord g = toGrid(d);
    CoordinateSystem_CorrectParameter c = system.getCorrectPar();
    c.setDdx(d.getDKnownx() - g.getDx());
    c.setDdy(d.getDKnowny() - g.getDy());
    c.setDdh(d.getDKnownh() - g.getDh());
    c.setBUse(true);
    return true;
  }

  /**
   * Fills each point's plane and height residuals (known minus calculated) and the height the
   * calculated system gives; false when a used point exceeds DLimitH (plane) or DLimitV (height).
   */
  public boolean Calculate_Precision() {
    prepare(true, true, true, true);
    boolean within = true;
    for (ControlCoordinateLibraryData d : library) {
      xyhCoord g = toGrid(d);
      d.setDResidualPlane(Math.hypot(d.getDKnownx() - g.getDx(), d.getDKnowny() - g.getDy()));
      d.setDResidualHeight(d.getDKnownh() - g.getDh());
      d.setDHeightByFitting(g.getDh());
      if (d.getBUsePlane() && d.getDResidualPlane() > settings.getDLimitH()) within = false;
      if (d.getBUseHeight() && Math.abs(d.getDResidualHeight()) > settings.getDLimitV()) within = false;
    }
    return within;
  }
}
