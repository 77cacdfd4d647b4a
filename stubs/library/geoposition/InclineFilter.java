/*
 * Stand-in for the native library.geoposition: the common part of CInclineFilterXY and
 * CInclineFilterXZ. A run collects the samples of one full turn of the receiver in one plane; the
 * circle the magnetometer traces there is fitted, the turn's coverage is counted in 10-degree
 * sectors around its centre, and Filter() drops the samples far off the fitted circles.
 */
package library.geoposition;

import java.util.ArrayList;
import java.util.Arrays;

abstract class InclineFilter {
    static final int SECTORS = 36;
    static final int MIN_SAMPLES = 8;

    private final ArrayList<Incline_PoseSensorData> samples = new ArrayList<Incline_PoseSensorData>();
    private final ArrayList<Incline_PoseSensorData> filtered = new ArrayList<Incline_PoseSensorData>();
    private final Incline_CenterParameter center = new Incline_CenterParameter();
    private int rate;

    /** The two in-plane axes (0 x, 1 y, 2 z) and the axis across the plane. */
    private final int u, v, w;

    InclineFilter(int u, int v, int w) {
        this.u = u;
        this.v = v;
        this.w = w;
    }

    static double axis(Incline_PoseSensorData p, int i, boolean second) {
        if (second) return i == 0 ? p.getMag_x_2() : i == 1 ? p.getMag_y_2() : p.getMag_z_2();
        return i == 0 ? p.getMag_x() : i == 1 ? p.getMag_y() : p.getMag_z();
    }

    public void Clear() {
        samples.clear();
        filtered.clear();
        center.isCalculate = false;
        rate = 0;
    }

    public void Add(Incline_PoseSensorData data) {
        if (data == null) return;
        samples.add(data);
        double[] c = fitCircle(samples, false);
        if (c == null) return;
        double across = 0;
        for (Incline_PoseSensorData p : samples) across += axis(p, w, false);
        double[] xyz = new double[3];
        xyz[u] = c[0];
        xyz[v] = c[1];
        xyz[w] = across / samples.size();
        center.x = xyz[0];
        center.y = xyz[1];
        center.z = xyz[2];
        center.isCalculate = true;
        boolean[] seen = new boolean[SECTORS];
        int count = 0;
        for (Incline_PoseSensorData p : samples) {
            double angle = Math.toDegrees(Math.atan2(axis(p, v, false) - c[1], axis(p, u, false) - c[0])) + 360.0;
            int s = (int) (angle / (360.0 / SECTORS)) % SECTORS;
            if (!seen[s]) {
                seen[s] = true;
                count++;
            }
        }
        rate = count * 100 / SECTORS;
    }

    public int GetRecordRate() {
        return rate;
    }

    public boolean IsRecordOK() {
        return rate >= 100;
    }

    public Incline_CenterParameter GetCenterPar() {
        return center;
    }

    /**
     * Keeps the samples whose distance from each magnetometer's fitted centre lies within three
     * robust deviations (1.4826 x median absolute deviation) of that circle's median radius.
     */
    public boolean Filter() {
        filtered.clear();
        double[] ca = fitCircle(samples, false), cb = fitCircle(samples, true);
        if (ca == null || cb == null) return false;
        double[] ra = radii(ca, false), rb = radii(cb, true);
        double la = limit(ra), lb = limit(rb), ma = median(ra), mb = median(rb);
        for (int i = 0; i < samples.size(); i++) {
            if (Math.abs(ra[i] - ma) <= la && Math.abs(rb[i] - mb) <= lb) filtered.add(samples.get(i));
        }
        return filtered.size() >= MIN_SAMPLES;
    }

    public int Filter_GetNumber() {
        return filtered.size();
    }

    public Incline_PoseSensorData Filter_GetData(int index) {
        return filtered.get(index);
    }

    private double[] radii(double[] c, boolean second) {
        double[] r = new double[samples.size()];
        for (int i = 0; i < r.length; i++) {
            Incline_PoseSensorData p = samples.get(i);
            r[i] = Math.hypot(axis(p, u, second) - c[0], axis(p, v, second) - c[1]);
        }
        return r;
    }

    private static double median(double[] values) {
        double[] s = values.clone();
        Arrays.sort(s);
        return s.length % 2 == 1 ? s[s.length / 2] : (s[s.length / 2 - 1] + s[s.length / 2]) / 2;
    }

    private static double limit(double[] r) {
        double m = median(r);
        double[] dev = new double[r.length];
        for (int i = 0; i < r.length; i++) dev[i] = Math.abs(r[i] - m);
        // A floor of 1e-6 of the radius keeps exact data from rejecting itself by rounding.
        return Math.max(3 * 1.4826 * median(dev), 1e-6 * m);
    }

    /**
     * Algebraic circle fit u^2+v^2+D u+E v+F = 0 by least squares, in coordinates taken about the
     * samples' mean; returns {centre u, centre v, radius} or null with too few samples.
     */
    private double[] fitCircle(ArrayList<Incline_PoseSensorData> list, boolean second) {
        int n = list.size();
        if (n < MIN_SAMPLES) return null;
        double mu = 0, mv = 0;
        for (Incline_PoseSensorData p : list) {
            mu += axis(p, u, second);
            mv += axis(p, v, second);
        }
        mu /= n;
        mv /= n;
        double[][] rows = new double[n][];
        double[] rhs = new double[n];
        for (int i = 0; i < n; i++) {
            double a = axis(list.get(i), u, second) - mu, b = axis(list.get(i), v, second) - mv;
            rows[i] = new double[] {a, b, 1};
            rhs[i] = -(a * a + b * b);
        }
        double[] s = LeastSquares.solve(rows, rhs);
        if (s == null) return null;
        double cu = -s[0] / 2, cv = -s[1] / 2, r2 = cu * cu + cv * cv - s[2];
        if (r2 <= 0) return null;
        return new double[] {cu + mu, cv + mv, Math.sqrt(r2)};
    }
}
