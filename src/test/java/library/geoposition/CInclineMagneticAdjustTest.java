/*
 * Checks magnetometer calibration on synthetic data with known hard-iron offsets and soft-iron
 * matrices for two sensors. The field of strength 500 is turned, tilted and optionally laid on its
 * side; the XY and XZ filters record a flat turn and a side turn and drop an outlier.
 * CInclineMagneticAdjust then fits both sensors from every third filtered sample. The fit must
 * recover the centres and an ellipsoid on which every sample lies.
 */
package library.geoposition;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

/** Magnetometer calibration on synthetic turns: known hard-iron centres and soft-iron shapes. */
public class CInclineMagneticAdjustTest {
    /**
     * Soft-iron matrices for the first and second sensor; OA and OB are their offsets, which the
     * fit must find.
     */
    static final double[][] SA = {{1.1, 0.05, 0.02}, {0.05, 0.9, 0.03}, {0.02, 0.03, 1.0}};
    static final double[][] SB = {{0.95, -0.04, 0.0}, {-0.04, 1.05, 0.02}, {0.0, 0.02, 0.9}};
    static final double[] OA = {120, -80, 45}, OB = {-60, 30, 150};

    static double[] mul(double[][] m, double[] v) {
        double[] r = new double[3];
        for (int i = 0; i < 3; i++) r[i] = m[i][0] * v[0] + m[i][1] * v[1] + m[i][2] * v[2];
        return r;
    }

    /** Earth field (north 300, down 400) seen by a receiver turned to heading h, tilted a little, flat or on its side. */
    static Incline_PoseSensorData sample(double h, boolean side) {
        // Pitch and roll swing within 2 degrees as h turns; roll, then pitch, rotate the field,
        // and on its side y becomes z and z becomes -y.
        double p = Math.toRadians(2 * Math.sin(3 * h)), r = Math.toRadians(2 * Math.cos(2 * h));
        double[] f = {300 * Math.cos(h), -300 * Math.sin(h), 400};
        f = new double[] {f[0], f[1] * Math.cos(r) + f[2] * Math.sin(r), -f[1] * Math.sin(r) + f[2] * Math.cos(r)};
        f = new double[] {f[0] * Math.cos(p) - f[2] * Math.sin(p), f[1], f[0] * Math.sin(p) + f[2] * Math.cos(p)};
        if (side) f = new double[] {f[0], f[2], -f[1]};
        double[] a = mul(SA, f), b = mul(SB, f);
        Incline_PoseSensorData s = new Incline_PoseSensorData();
        s.setMag_x(a[0] + OA[0]); s.setMag_y(a[1] + OA[1]); s.setMag_z(a[2] + OA[2]);
        s.setMag_x_2(b[0] + OB[0]); s.setMag_y_2(b[1] + OB[1]); s.setMag_z_2(b[2] + OB[2]);
        return s;
    }

    /**
     * Evaluates the fitted quadric relative to its centre, with the x^2 coefficient fixed at 1;
     * points on one ellipsoid all give the same value.
     */
    static double quadric(Incline_MagneticCorrectParameter q, double x, double y, double z) {
        x -= q.getx0(); y -= q.gety0(); z -= q.getz0();
        return x * x + q.geta() * y * y + q.getb() * z * z + q.getc() * x * y + q.getd() * x * z + q.gete() * y * z;
    }

    @Test
    public void turnsAreRecordedFilteredAndFitted() {
        CInclineFilterXY xy = new CInclineFilterXY();
        CInclineFilterXZ xz = new CInclineFilterXZ();
        for (int i = 0; i < 90; i++) {
            xy.Add(sample(Math.toRadians(i * 2), false));
            xz.Add(sample(Math.toRadians(i * 2), true));
        }
        // 90 samples 2 degrees apart cover a half turn, giving a rate between 40 and 60 that is
        // not yet enough.
        assertTrue(xy.GetRecordRate() > 40 && xy.GetRecordRate() < 60 && !xy.IsRecordOK());
        for (int i = 90; i < 180; i++) {
            xy.Add(sample(Math.toRadians(i * 2), false));
            xz.Add(sample(Math.toRadians(i * 2), true));
        }
        assertTrue(xy.IsRecordOK() && xz.IsRecordOK());
        assertEquals(OA[0], xy.GetCenterPar().getX(), 25);
        assertEquals(OA[1], xy.GetCenterPar().getY(), 25);
        Incline_PoseSensorData outlier = sample(0.3, false);
        outlier.setMag_x(outlier.getMag_x() + 200);
        xy.Add(outlier);
        // 181 samples were added and 180 remain, so filtering dropped one.
        assertTrue(xy.Filter());
        assertEquals(180, xy.Filter_GetNumber());
        assertTrue(xz.Filter());

        CInclineMagneticAdjust adjust = new CInclineMagneticAdjust();
        // With no samples yet, the fit fails.
        assertFalse(adjust.Adjust());
        // Every third of the 180 filtered samples gives 60 per turn.
        for (int i = 0; i < xy.Filter_GetNumber(); i += 3) adjust.Horizontal_Add(xy.Filter_GetData(i));
        for (int i = 0; i < xz.Filter_GetNumber(); i += 3) adjust.Vertical_Add(xz.Filter_GetData(i));
        assertTrue(adjust.Adjust());
        Incline_MagneticCorrectParameter a = adjust.GetCorrectPar_A(), b = adjust.GetCorrectPar_B();
        assertEquals(OA[0], a.getx0(), 1e-4); assertEquals(OA[1], a.gety0(), 1e-4); assertEquals(OA[2], a.getz0(), 1e-4);
        assertEquals(OB[0], b.getx0(), 1e-4); assertEquals(OB[1], b.gety0(), 1e-4); assertEquals(OB[2], b.getz0(), 1e-4);
        // The z term of the transform equals OB z minus OA z: 150 - 45 = 105.
        assertEquals(OB[2] - OA[2], adjust.GetCoorTrans().getZ(), 1e-3);
        // Every sample of both turns lies on the fitted ellipsoids, with a nonzero y-z coupling.
        double ra = quadric(a, OA[0] + 400, OA[1], OA[2]), rb = quadric(b, OB[0] + 400, OB[1], OB[2]);
        double ka = Double.NaN, kb = Double.NaN;
        for (int i = 0; i < 60; i++) {
            // 60 samples 6 degrees apart, offset by 1 degree from the recorded ones, alternate
            // flat and on the side; each must match the first to a relative 1e-6.
            Incline_PoseSensorData s = sample(Math.toRadians(i * 6 + 1), i % 2 == 0);
            double qa = quadric(a, s.getMag_x(), s.getMag_y(), s.getMag_z()), qb = quadric(b, s.getMag_x_2(), s.getMag_y_2(), s.getMag_z_2());
            if (i == 0) { ka = qa; kb = qb; }
            assertEquals(ka, qa, ka * 1e-6);
            assertEquals(kb, qb, kb * 1e-6);
        }
        assertTrue(ra > 0 && rb > 0 && Math.abs(a.gete()) > 1e-3);
    }
}
