package com.pellatec.coordconvert;

import java.util.Calendar;
import java.util.GregorianCalendar;

/**
 * Stand-in for the native ITRF calculation: a 14-parameter (time-dependent Helmert) change of
 * frame at the observation date, then, with an input velocity, the move from the observation
 * date to the reference epoch DConertEph. The parameter table follows the list order of
 * ITRFParameterActivity (IERS/EUREF published values: mm, ppb, mas and their yearly rates).
 */
public class CITRFCalculate {
  /** T1 T2 T3 (mm) D (ppb) R1 R2 R3 (mas), their rates per year, reference epoch. */
  private static final double[][] FRAMES = {
      {1.6, 1.9, 2.4, -0.02, 0, 0, 0, 0.0, 0.0, -0.1, 0.03, 0, 0, 0, 2010.0},       // ITRF2014->ITRF2008
      {2.6, 1.0, -2.3, 0.92, 0, 0, 0, 0.3, 0.0, -0.1, 0.03, 0, 0, 0, 2010.0},       // ITRF2014->ITRF2005
      {0.7, 1.2, -26.1, 2.12, 0, 0, 0, 0.1, 0.1, -1.9, 0.11, 0, 0, 0, 2010.0},      // ITRF2014->ITRF2000
      {7.4, -0.5, -62.8, 3.80, 0, 0, 0.26, 0.1, -0.5, -3.3, 0.12, 0, 0, 0.02, 2010.0}, // ITRF2014->ITRF97
      {-2.0, -0.9, -4.7, 0.94, 0, 0, 0, 0.3, 0.0, 0.0, 0.0, 0, 0, 0, 2000.0},       // ITRF2008->ITRF2005
      {-1.9, -1.7, -10.5, 1.34, 0, 0, 0, 0.1, 0.1, -1.8, 0.08, 0, 0, 0, 2000.0},    // ITRF2008->ITRF2000
      {4.8, 2.6, -33.2, 2.92, 0, 0, 0.06, 0.1, -0.5, -3.2, 0.09, 0, 0, 0.02, 2000.0}, // ITRF2008->ITRF97
      {22.8, 2.6, -125.2, 10.41, 0.10, 0, 0.06, 0.1, -0.5, -3.2, 0.09, 0, 0, 0.02, 2000.0}, // ITRF2008->ITRF89
      {0.1, -0.8, -5.8, 0.40, 0, 0, 0, -0.2, 0.1, -1.8, 0.08, 0, 0, 0, 2000.0},     // ITRF2005->ITRF2000
      {6.7, 6.1, -18.5, 1.55, 0, 0, 0, 0.0, -0.6, -1.4, 0.01, 0, 0, 0.02, 1997.0},  // ITRF2000->ITRF97
      {54.7, 52.2, -74.1, 2.12, 1.701, 10.290, -16.632, 0.1, 0.1, -1.9, 0.11, 0.081, 0.490, -0.792, 2010.0}, // ITRF2014->ETRF2000
      {52.1, 49.3, -58.5, 1.34, 0.891, 5.390, -8.712, 0.1, 0.1, -1.8, 0.08, 0.081, 0.490, -0.792, 2000.0},  // ITRF2008->ETRF2000
      {22.8, 2.6, -125.2, 10.41, 0.10, 0, 0.06, 0.1, -0.5, -3.2, 0.09, 0.11, 0.57, -0.71, 1989.0},          // ITRF2008->ETRF89
  };

  private static final CoordinateSystem_EllipsoidParameter GRS80 = new CoordinateSystem_EllipsoidParameter();
  static {
    GRS80.setStrName("GRS80");
    GRS80.setDa(6378137.0);
    GRS80.setDf(298.257222101);
  }

  public ITRFCoordPara CalITRFConvert(ITRFCalInData in) {
    double t = new GregorianCalendar(in.getNYear(), in.getNMonth() - 1, in.getNDay()).get(Calendar.DAY_OF_YEAR);
    double epoch = in.getNYear() + (t - 1) / (new GregorianCalendar().isLeapYear(in.getNYear()) ? 366.0 : 365.0);
    double[] xyz = Geodesy.blhToXyz(GRS80, in.getDB(), in.getDL(), in.getDH());
    int type = in.getNITRFType();
    if (type >= 0 && type < FRAMES.length) {
      double[] f = FRAMES[type];
      double dt = epoch - f[14];
      double mas = Math.PI / 180 / 3600000;
      double tx = (f[0] + f[7] * dt) * 1e-3, ty = (f[1] + f[8] * dt) * 1e-3, tz = (f[2] + f[9] * dt) * 1e-3;
      double d = (f[3] + f[10] * dt) * 1e-9;
      double rx = (f[4] + f[11] * dt) * mas, ry = (f[5] + f[12] * dt) * mas, rz = (f[6] + f[13] * dt) * mas;
      double x = xyz[0], y = xyz[1], z = xyz[2];
      xyz = new double[] {x + tx + d * x - rz * y + ry * z, y + ty + rz * x + d * y - rx * z, z + tz - ry * x + rx * y + d * z};
    }
    if (in.getBInputVelocity()) {
      double dt = in.getDConertEph() - epoch;
      xyz[0] += in.getDXVelocity() * dt;
      xyz[1] += in.getDYVelocity() * dt;
      xyz[2] += in.getDZVelocity() * dt;
    }
    double[] blh = Geodesy.xyzToBlh(GRS80, xyz[0], xyz[1], xyz[2]);
    ITRFCoordPara out = new ITRFCoordPara();
    out.setB(blh[0]);
    out.setL(blh[1]);
    out.setH(blh[2]);
    return out;
  }
}
