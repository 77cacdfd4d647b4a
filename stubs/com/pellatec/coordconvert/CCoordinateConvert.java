package com.pellatec.coordconvert;

import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

import org.locationtech.proj4j.CRSFactory;
import org.locationtech.proj4j.ProjCoordinate;
import org.locationtech.proj4j.proj.Projection;

/**
 * Stand-in for the native conversion engine. BLHToxyh runs the whole chain: seven-parameter datum
 * shift from the source ellipsoid (WGS-84 unless set) to the destination ellipsoid, the map
 * projection (handed to proj4j), geoid undulation, four-parameter plane transform, correction
 * shifts, height fitting surface and vertical adjustment plane; xyhToBLH runs it backwards.
 * Groups whose BUse is false are skipped. The getters return the engine's own groups.
 */
public class CCoordinateConvert {
  private final CoordinateSystem_EllipsoidParameter source = new CoordinateSystem_EllipsoidParameter();
  private final CoordinateSystem_EllipsoidParameter destination = new CoordinateSystem_EllipsoidParameter();
  private final CoordinateSystem_ProjectParameter projection = new CoordinateSystem_ProjectParameter();
  private final CoordinateSystem_FourParameter four = new CoordinateSystem_FourParameter();
  private final CoordinateSystem_SevenParameter seven = new CoordinateSystem_SevenParameter();
  private final CoordinateSystem_VerticalBalancingParameter vertical = new CoordinateSystem_VerticalBalancingParameter();
  private final CoordinateSystem_HeightFittingParameter fitting = new CoordinateSystem_HeightFittingParameter();
  private final CoordinateSystem_CorrectParameter correct = new CoordinateSystem_CorrectParameter();
  private final CoordinateSystem_GeoidPar geoid = new CoordinateSystem_GeoidPar();
  private GeoidGrid geoidGrid;
  private String geoidGridFile;

  private static final Map<String, Projection> PROJECTIONS = new HashMap<String, Projection>();

  public void InitializeParameter() {
    SetSouceEllipsoid(new CoordinateSystem_EllipsoidParameter());
    SetDestinationEllipsoid(new CoordinateSystem_EllipsoidParameter());
    SetProjection(new CoordinateSystem_ProjectParameter());
    SetFourParameter(new CoordinateSystem_FourParameter());
    SetSevenParameter(new CoordinateSystem_SevenParameter());
    SetVerticalBalancingPar(new CoordinateSystem_VerticalBalancingParameter());
    SetHeightFittingPar(new CoordinateSystem_HeightFittingParameter());
    SetCorrectPar(new CoordinateSystem_CorrectParameter());
    SetGeoidPar(new CoordinateSystem_GeoidPar());
  }

  /** Takes the destination ellipsoid and every conversion group of a coordinate system. */
  public void SetCoordinateSystem(CoordinateSystem_Parameter par) {
    SetDestinationEllipsoid(par.getEllipsoidPar());
    SetProjection(par.getProjectPar());
    SetSevenParameter(par.getSevenPar());
    SetFourParameter(par.getFourPar());
    SetHeightFittingPar(par.getHeightFittingPar());
    SetVerticalBalancingPar(par.getVerPar());
    SetCorrectPar(par.getCorrectPar());
    SetGeoidPar(par.getGeoidPar());
  }

  public void SetSouceEllipsoid(CoordinateSystem_EllipsoidParameter v) { source.copyFrom(v); }
  public CoordinateSystem_EllipsoidParameter GetSouceEllipsoid() { return source; }
  public void SetDestinationEllipsoid(CoordinateSystem_EllipsoidParameter v) { destination.copyFrom(v); }
  public CoordinateSystem_EllipsoidParameter GetDestinationEllipsoid() { return destination; }
  public void SetProjection(CoordinateSystem_ProjectParameter v) { projection.copyFrom(v); }
  public CoordinateSystem_ProjectParameter GetProjection() { return projection; }
  public void SetFourParameter(CoordinateSystem_FourParameter v) { four.copyFrom(v); }
  public CoordinateSystem_FourParameter GetFourParameter() { return four; }
  public void SetSevenParameter(CoordinateSystem_SevenParameter v) { seven.copyFrom(v); }
  public CoordinateSystem_SevenParameter GetSevenParameter() { return seven; }
  public void SetVerticalBalancingPar(CoordinateSystem_VerticalBalancingParameter v) { vertical.copyFrom(v); }
  public CoordinateSystem_VerticalBalancingParameter GetVerticalBalancingPar() { return vertical; }
  public void SetHeightFittingPar(CoordinateSystem_HeightFittingParameter v) { fitting.copyFrom(v); }
  public CoordinateSystem_HeightFittingParameter GetHeightFittingPar() { return fitting; }
  public void SetCorrectPar(CoordinateSystem_CorrectParameter v) { correct.copyFrom(v); }
  public CoordinateSystem_CorrectParameter GetCorrectPar() { return correct; }

  /** Copies the geoid group and loads its grid file when it is in use. */
  public void SetGeoidPar(CoordinateSystem_GeoidPar v) {
    geoid.copyFrom(v);
    if (geoid.getBUse()) SetGeoidFile(geoid.getSzGeoidFile());
  }

  public CoordinateSystem_GeoidPar GetGeoidPar() { return geoid; }

  /** Loads the undulation grid; false (and no grid) when the file cannot be read. */
  public boolean SetGeoidFile(String filePath) {
    if (filePath != null && filePath.equals(geoidGridFile) && geoidGrid != null) return true;
    geoidGrid = null;
    geoidGridFile = null;
    if (filePath == null || filePath.isEmpty()) return false;
    try {
      geoidGrid = GeoidGrid.read(filePath);
      geoidGridFile = filePath;
      geoid.setSzGeoidFile(filePath);
      return true;
    } catch (Exception e) {
      return false;
    }
  }

  // ---- whole chain ----

  public void BLHToxyh(BLHCoord blh, xyhCoord xyh) {
    BLHCoord local = new BLHCoord();
    BLHToBLH(blh, local);
    BLH2xyh(local, xyh);
    if (geoid.getBUse() && geoidGrid != null) {
      double n = geoidGrid.undulation(blh.getDLatitude(), blh.getDLongitude(), geoid.getNGeoidMode());
      if (!Double.isNaN(n)) xyh.setDh(xyh.getDh() - n + geoid.getDHeightOffset());
    }
    xyh2xyh(xyh, xyh);
  }

  public void xyhToBLH(xyhCoord xyh, BLHCoord blh) {
    xyhCoord grid = new xyhCoord();
    xyh2xyhBack(xyh, grid);
    BLHCoord local = new BLHCoord();
    xyh2BLH(grid, local);
    BLHToBLH_2(local, blh);
    if (geoid.getBUse() && geoidGrid != null) {
      double n = geoidGrid.undulation(blh.getDLatitude(), blh.getDLongitude(), geoid.getNGeoidMode());
      if (!Double.isNaN(n)) {
        local.setDAltitude(local.getDAltitude() + n - geoid.getDHeightOffset());
        BLHToBLH_2(local, blh);
      }
    }
  }

  // ---- datum shift ----

  /** Source-ellipsoid BLH to destination-ellipsoid BLH; unchanged when seven parameters are off. */
  public void BLHToBLH(BLHCoord from, BLHCoord to) {
    if (!seven.getBUse()) {
      to.copyFrom(from);
      return;
    }
    double[] xyz = Geodesy.blhToXyz(source, from.getDLatitude(), from.getDLongitude(), from.getDAltitude());
    double[] out = Geodesy.seven(seven, xyz, false);
    set(to, Geodesy.xyzToBlh(destination, out[0], out[1], out[2]));
  }

  /** Inverse of BLHToBLH: destination-ellipsoid BLH back to the source ellipsoid. */
  public void BLHToBLH_2(BLHCoord from, BLHCoord to) {
    if (!seven.getBUse()) {
      to.copyFrom(from);
      return;
    }
    double[] xyz = Geodesy.seven(seven, Geodesy.blhToXyz(destination, from.getDLatitude(), from.getDLongitude(), from.getDAltitude()), true);
    set(to, Geodesy.xyzToBlh(source, xyz[0], xyz[1], xyz[2]));
  }

  public void XYZToXYZ(XYZCoord from, XYZCoord to) {
    double[] r = seven.getBUse() ? Geodesy.seven(seven, new double[] {from.getDX(), from.getDY(), from.getDZ()}, false)
        : new double[] {from.getDX(), from.getDY(), from.getDZ()};
    to.setDX(r[0]); to.setDY(r[1]); to.setDZ(r[2]);
  }

  public void XYZToXYZ_2(XYZCoord from, XYZCoord to) {
    double[] r = seven.getBUse() ? Geodesy.seven(seven, new double[] {from.getDX(), from.getDY(), from.getDZ()}, true)
        : new double[] {from.getDX(), from.getDY(), from.getDZ()};
    to.setDX(r[0]); to.setDY(r[1]); to.setDZ(r[2]);
  }

  private static void set(BLHCoord to, double[] blh) {
    to.setDLatitude(blh[0]);
    to.setDLongitude(blh[1]);
    to.setDAltitude(blh[2]);
  }

  // ---- projection ----

  /** Projection only, on the destination ellipsoid; h is the height passed in. */
  public void BLH2xyh(BLHCoord blh, xyhCoord xyh) {
    int type = projection.getNType();
    if (type == CoordinateSystem_ProjectType.ProjectType_NULL.swigValue()) {
      xyh.setDx(blh.getDLatitude());
      xyh.setDy(blh.getDLongitude());
      xyh.setDh(blh.getDAltitude());
      return;
    }
    Projection p = projection(destination, projection);
    ProjCoordinate out = new ProjCoordinate();
    p.project(new ProjCoordinate(blh.getDLongitude(), blh.getDLatitude()), out);
    double east = out.x, north = out.y;
    if (isSouthOriented(type)) {
      east = projection.getDTy() - east;
      north = projection.getDTx() - north;
    }
    xyh.setDx(north);
    xyh.setDy(east);
    xyh.setDh(blh.getDAltitude());
  }

  /** Inverse projection only. */
  public void xyh2BLH(xyhCoord xyh, BLHCoord blh) {
    int type = projection.getNType();
    if (type == CoordinateSystem_ProjectType.ProjectType_NULL.swigValue()) {
      blh.setDLatitude(xyh.getDx());
      blh.setDLongitude(xyh.getDy());
      blh.setDAltitude(xyh.getDh());
      return;
    }
    double east = xyh.getDy(), north = xyh.getDx();
    if (isSouthOriented(type)) {
      east = projection.getDTy() - east;
      north = projection.getDTx() - north;
    }
    Projection p = projection(destination, projection);
    ProjCoordinate out = new ProjCoordinate();
    p.inverseProject(new ProjCoordinate(east, north), out);
    refineInverse(p, east, north, out);
    blh.setDLatitude(out.y);
    blh.setDLongitude(out.x);
    blh.setDAltitude(xyh.getDh());
  }

  /**
   * Newton steps on the forward projection until it gives back (east, north) within 0.1 mm; some
   * proj4j inverses (Krovak) are inexact or missing.
   */
  private static void refineInverse(Projection p, double east, double north, ProjCoordinate ll) {
    ProjCoordinate f = new ProjCoordinate(), fx = new ProjCoordinate(), fy = new ProjCoordinate();
    boolean restart = !(Math.abs(ll.x) <= 360) || !(Math.abs(ll.y) < 89.9);
    if (!restart) {
      p.project(new ProjCoordinate(ll.x, ll.y), f);
      restart = !(Math.hypot(east - f.x, north - f.y) < 1000);
    }
    if (restart) {
      ll.x = Math.toDegrees(p.getProjectionLongitude());
      ll.y = Math.toDegrees(p.getProjectionLatitude());
    }
    double d = 1e-6;
    for (int i = 0; i < 30; i++) {
      p.project(new ProjCoordinate(ll.x, ll.y), f);
      double rx = east - f.x, ry = north - f.y;
      if (Math.abs(rx) < 1e-4 && Math.abs(ry) < 1e-4) return;
      p.project(new ProjCoordinate(ll.x + d, ll.y), fx);
      p.project(new ProjCoordinate(ll.x, ll.y + d), fy);
      double a = (fx.x - f.x) / d, b = (fy.x - f.x) / d, c = (fx.y - f.y) / d, e = (fy.y - f.y) / d;
      double det = a * e - b * c;
      if (!(Math.abs(det) > 0)) return;
      double sx = (e * rx - b * ry) / det, sy = (a * ry - c * rx) / det;
      if (Double.isNaN(sx + sy) || Double.isInfinite(sx + sy)) return;
      double m = Math.max(1, Math.max(Math.abs(sx), Math.abs(sy)) / 0.5);
      ll.x += sx / m;
      ll.y += sy / m;
    }
  }

  private static boolean isSouthOriented(int type) {
    return type == CoordinateSystem_ProjectType.PRJ_TRANSVERSE_MERCATOR_SOUTH.swigValue()
        || type == CoordinateSystem_ProjectType.PRJ_UTM_SOUTH.swigValue();
  }

  /**
   * The proj4j projection for a parameter set. The projection surface lies DProjectionHeight
   * above the ellipsoid (the axis grows by it, the flattening stays). South-oriented types are
   * projected with zero false offsets and turned in BLH2xyh/xyh2BLH.
   */
  static Projection projection(CoordinateSystem_EllipsoidParameter e, CoordinateSystem_ProjectParameter p) {
    String def = definition(e, p);
    synchronized (PROJECTIONS) {
      Projection proj = PROJECTIONS.get(def);
      if (proj == null) {
        proj = new CRSFactory().createFromParameters("coordconvert", def).getProjection();
        PROJECTIONS.put(def, proj);
      }
      return proj;
    }
  }

  static String definition(CoordinateSystem_EllipsoidParameter e, CoordinateSystem_ProjectParameter p) {
    CoordinateSystem_ProjectType t = CoordinateSystem_ProjectType.swigToEnum(p.getNType());
    double k = p.getDTK() == 0 ? 1 : p.getDTK();
    double x0 = p.getDTy(), y0 = p.getDTx();
    String name;
    String extra = "";
    switch (t) {
      case ProjectType_GAUSS:
      case ProjectType_UTM:
      case ProjectType_TM:
      case PRJ_UTM:
      case PRJ_TRANSVERSE_MERCATOR:
      case PRJ_GSTMERC:
      case PRJ_ETMERC:
        name = "tmerc";
        break;
      case PRJ_TRANSVERSE_MERCATOR_SOUTH:
      case PRJ_UTM_SOUTH:
        name = "tmerc";
        x0 = 0;
        y0 = 0;
        break;
      case ProjectType_Mercator:
      case PRJ_MERCATOR:
        name = "merc";
        break;
      case ProjectType_Lambert_1:
      case PRJ_LAMBERT_CONFORMAL_CONIC_1SP:
        name = "lcc";
        extra = " +lat_1=" + num(p.getDReferenceLatitude());
        break;
      case ProjectType_Lambert_2:
      case PRJ_LAMBERT_CONFORMAL_CONIC_2SP:
        name = "lcc";
        extra = " +lat_1=" + num(p.getDParallel1()) + " +lat_2=" + num(p.getDParallel2());
        break;
      case ProjectType_STERE:
      case PRJ_STERE:
        name = "stere";
        break;
      case ProjectType_STEREA:
      case ProjectType_Romania_30:
      case ProjectType_Romania_70:
      case PRJ_STEREA:
        name = "sterea";
        break;
      case PRJ_CASSINI:
        name = "cass";
        break;
      case PRJ_SOMERC:
        name = "somerc";
        break;
      case PRJ_OMERC:
        name = "omerc";
        extra = " +alpha=" + num(p.getDAzimuth()) + " +gamma=" + num(p.getDGridAngle()) + " +lonc=" + num(p.getDCentralMeridian());
        break;
      case PRJ_KROVAK:
        name = "krovak";
        extra = " +alpha=" + num(p.getDAzimuth());
        break;
      case PRJ_ALBERS:
        name = "aea";
        extra = " +lat_1=" + num(p.getDParallel1()) + " +lat_2=" + num(p.getDParallel2());
        break;
      case PRJ_EQUIDISTANT_CONIC:
        name = "eqdc";
        extra = " +lat_1=" + num(p.getDParallel1()) + " +lat_2=" + num(p.getDParallel2());
        break;
      case PRJ_LAMBERT_AZIMUTHAL_EQUAL_AREA:
        name = "laea";
        break;
      case PRJ_POLY:
        name = "poly";
        break;
      default:
        // The remaining PRJ_ types carry the proj name in their constant name.
        name = t.name().substring(4).toLowerCase(Locale.ENGLISH);
        break;
    }
    double a = e.getDa() + p.getDProjectionHeight();
    // proj4j 1.1.5 misreads +rf, so the minor axis is passed instead
    String ell = " +a=" + num(a) + " +b=" + num(a * (1 - Geodesy.flattening(e)));
    return "+proj=" + name + " +lat_0=" + num(p.getDReferenceLatitude()) + " +lon_0=" + num(p.getDCentralMeridian())
        + " +k_0=" + num(k) + " +x_0=" + num(x0) + " +y_0=" + num(y0) + extra + ell + " +units=m +no_defs";
  }

  private static String num(double v) {
    return Double.toString(v);
  }

  // ---- plane and height steps after the projection ----

  /** Four-parameter, correction, height fitting and vertical adjustment, in that order. */
  public void xyh2xyh(xyhCoord from, xyhCoord to) {
    xyhCoord t = new xyhCoord();
    t.copyFrom(from);
    xyh2xyh_ByFourPar(t, t);
    xyh2xyh_ByCorrectPar(t, t);
    xyh2xyh_ByHeightFittingPar(t, t);
    xyh2xyh_ByVerticalBalancingPar(t, t);
    to.copyFrom(t);
  }

  public void xyh2xyhBack(xyhCoord from, xyhCoord to) {
    xyhCoord t = new xyhCoord();
    t.copyFrom(from);
    xyh2xyh_ByVerticalBalancingParBack(t, t);
    xyh2xyh_ByHeightFittingParBack(t, t);
    xyh2xyh_ByCorrectParBack(t, t);
    xyh2xyh_ByFourParBack(t, t);
    to.copyFrom(t);
  }

  public void xyh2xyh_ByFourPar(xyhCoord from, xyhCoord to) {
    double x = from.getDx(), y = from.getDy(), h = from.getDh();
    if (four.getBUse()) {
      double a = Math.toRadians(four.getDCa()), k = four.getDCk();
      double dx = x - four.getDOrgx(), dy = y - four.getDOrgy();
      x = four.getDOrgx() + four.getDCx() + k * (Math.cos(a) * dx - Math.sin(a) * dy);
      y = four.getDOrgy() + four.getDCy() + k * (Math.sin(a) * dx + Math.cos(a) * dy);
    }
    to.setDx(x); to.setDy(y); to.setDh(h);
  }

  public void xyh2xyh_ByFourParBack(xyhCoord from, xyhCoord to) {
    double x = from.getDx(), y = from.getDy(), h = from.getDh();
    if (four.getBUse()) {
      double a = Math.toRadians(four.getDCa()), k = four.getDCk();
      double dx = (x - four.getDOrgx() - four.getDCx()) / k, dy = (y - four.getDOrgy() - four.getDCy()) / k;
      x = four.getDOrgx() + Math.cos(a) * dx + Math.sin(a) * dy;
      y = four.getDOrgy() - Math.sin(a) * dx + Math.cos(a) * dy;
    }
    to.setDx(x); to.setDy(y); to.setDh(h);
  }

  public void xyh2xyh_ByCorrectPar(xyhCoord from, xyhCoord to) {
    shift(from, to, correct.getBUse() ? 1 : 0);
  }

  public void xyh2xyh_ByCorrectParBack(xyhCoord from, xyhCoord to) {
    shift(from, to, correct.getBUse() ? -1 : 0);
  }

  private void shift(xyhCoord from, xyhCoord to, int sign) {
    to.setDx(from.getDx() + sign * correct.getDdx());
    to.setDy(from.getDy() + sign * correct.getDdy());
    to.setDh(from.getDh() + sign * correct.getDdh());
  }

  public void xyh2xyh_ByHeightFittingPar(xyhCoord from, xyhCoord to) {
    to.copyFrom(from);
    if (fitting.getBUse()) to.setDh(from.getDh() + fittingHeight(fitting, from.getDx(), from.getDy()));
  }

  public void xyh2xyh_ByHeightFittingParBack(xyhCoord from, xyhCoord to) {
    to.copyFrom(from);
    if (fitting.getBUse()) to.setDh(from.getDh() - fittingHeight(fitting, from.getDx(), from.getDy()));
  }

  static double fittingHeight(CoordinateSystem_HeightFittingParameter f, double x, double y) {
    double dx = x - f.getX0(), dy = y - f.getY0();
    return f.getA0() + f.getA1() * dx + f.getA2() * dy + f.getA3() * dx * dx + f.getA4() * dx * dy + f.getA5() * dy * dy;
  }

  public void xyh2xyh_ByVerticalBalancingPar(xyhCoord from, xyhCoord to) {
    to.copyFrom(from);
    if (vertical.getBUse()) to.setDh(from.getDh() + verticalHeight(from.getDx(), from.getDy()));
  }

  public void xyh2xyh_ByVerticalBalancingParBack(xyhCoord from, xyhCoord to) {
    to.copyFrom(from);
    if (vertical.getBUse()) to.setDh(from.getDh() - verticalHeight(from.getDx(), from.getDy()));
  }

  private double verticalHeight(double x, double y) {
    return vertical.getDdH() + 1e-6 * (vertical.getDNorthSlope() * (x - vertical.getDOrgx())
        + vertical.getDEastSlope() * (y - vertical.getDOrgy()));
  }
}
