/*
 * Stand-in for the native library.geoposition: the magnetometer calibration. The horizontal and
 * vertical runs of each magnetometer (A = mag, B = mag_2) together lie on one ellipsoid (hard-iron
 * centre, soft-iron shape); Adjust() fits the general quadric
 * x^2 + a y^2 + b z^2 + c xy + d xz + e yz + g x + h y + i z + j = 0 to them by least squares,
 * takes its centre, and gives the translation between the two magnetometers' centres.
 */
package library.geoposition;

import java.util.ArrayList;

public class CInclineMagneticAdjust {
    private final ArrayList<Incline_PoseSensorData> horizontal = new ArrayList<Incline_PoseSensorData>();
    private final ArrayList<Incline_PoseSensorData> vertical = new ArrayList<Incline_PoseSensorData>();
    private Incline_MagneticCorrectParameter parA = new Incline_MagneticCorrectParameter();
    private Incline_MagneticCorrectParameter parB = new Incline_MagneticCorrectParameter();
    private final Incline_MagneticTranslationParameter trans = new Incline_MagneticTranslationParameter();

    public void Horizontal_Clear() { horizontal.clear(); }
    public void Horizontal_Add(Incline_PoseSensorData data) { horizontal.add(data); }
    public int Horizontal_GetNumber() { return horizontal.size(); }
    public Incline_PoseSensorData Horizontal_GetData(int index) { return horizontal.get(index); }
    public void Vertical_Clear() { vertical.clear(); }
    public void Vertical_Add(Incline_PoseSensorData data) { vertical.add(data); }
    public int Vertical_GetNumber() { return vertical.size(); }
    public Incline_PoseSensorData Vertical_GetData(int index) { return vertical.get(index); }

    public Incline_MagneticCorrectParameter GetCorrectPar_A() { return parA; }
    public Incline_MagneticCorrectParameter GetCorrectPar_B() { return parB; }
    public Incline_MagneticTranslationParameter GetCoorTrans() { return trans; }

    /** False when the runs do not fix an ellipsoid (too few or coplanar samples, not a closed surface). */
    public boolean Adjust() {
        ArrayList<Incline_PoseSensorData> all = new ArrayList<Incline_PoseSensorData>(horizontal);
        all.addAll(vertical);
        Incline_MagneticCorrectParameter a = fit(all, false), b = fit(all, true);
        if (a == null || b == null) return false;
        parA = a;
        parB = b;
        trans.x = (float) (b.x0 - a.x0);
        trans.y = (float) (b.y0 - a.y0);
        trans.z = (float) (b.z0 - a.z0);
        return true;
    }

    private static Incline_MagneticCorrectParameter fit(ArrayList<Incline_PoseSensorData> list, boolean second) {
        int n = list.size();
        if (n < 9) return null;
        double[] m = new double[3];
        for (Incline_PoseSensorData p : list) for (int k = 0; k < 3; k++) m[k] += InclineFilter.axis(p, k, second) / n;
        double s = 0;
        for (Incline_PoseSensorData p : list) for (int k = 0; k < 3; k++) s += Math.pow(InclineFilter.axis(p, k, second) - m[k], 2) / n;
        s = Math.sqrt(s);
        if (s == 0) return null;
        double[][] rows = new double[n][];
        double[] rhs = new double[n];
        for (int i = 0; i < n; i++) {
            Incline_PoseSensorData p = list.get(i);
            double x = (InclineFilter.axis(p, 0, second) - m[0]) / s;
            double y = (InclineFilter.axis(p, 1, second) - m[1]) / s;
            double z = (InclineFilter.axis(p, 2, second) - m[2]) / s;
            rows[i] = new double[] {y * y, z * z, x * y, x * z, y * z, x, y, z, 1};
            rhs[i] = -x * x;
        }
        double[] q = LeastSquares.solve(rows, rhs);
        if (q == null) return null;
        // Shape matrix M and the centre u0 = -M^-1 (g,h,i)/2, in the scaled coordinates.
        double[][] mat = {{1, q[2] / 2, q[3] / 2}, {q[2] / 2, q[0], q[4] / 2}, {q[3] / 2, q[4] / 2, q[1]}};
        double det = det3(mat);
        double minor2 = mat[0][0] * mat[1][1] - mat[0][1] * mat[1][0];
        if (minor2 <= 0 || det <= 0) return null;
        double[] g = {-q[5] / 2, -q[6] / 2, -q[7] / 2};
        double[] u0 = new double[3];
        for (int k = 0; k < 3; k++) {
            double[][] mk = {mat[0].clone(), mat[1].clone(), mat[2].clone()};
            for (int r = 0; r < 3; r++) mk[r][k] = g[r];
            u0[k] = det3(mk) / det;
        }
        Incline_MagneticCorrectParameter par = new Incline_MagneticCorrectParameter();
        par.a = q[0];
        par.b = q[1];
        par.c = q[2];
        par.d = q[3];
        par.e = q[4];
        par.x0 = m[0] + s * u0[0];
        par.y0 = m[1] + s * u0[1];
        par.z0 = m[2] + s * u0[2];
        return par;
    }

    private static double det3(double[][] a) {
        return a[0][0] * (a[1][1] * a[2][2] - a[1][2] * a[2][1])
                - a[0][1] * (a[1][0] * a[2][2] - a[1][2] * a[2][0])
                + a[0][2] * (a[1][0] * a[2][1] - a[1][1] * a[2][0]);
    }
}
