/*
 * Stand-in for the native library.geoposition: linear least squares by the normal equations,
 * solved by Gaussian elimination with partial pivoting.
 */
package library.geoposition;

final class LeastSquares {
    private LeastSquares() {
    }

    /** Returns x minimising |rows x - rhs|, or null when the normal matrix is singular. */
    static double[] solve(double[][] rows, double[] rhs) {
        int m = rows[0].length;
        double[][] a = new double[m][m + 1];
        for (int k = 0; k < rows.length; k++) {
            for (int i = 0; i < m; i++) {
                for (int j = 0; j < m; j++) a[i][j] += rows[k][i] * rows[k][j];
                a[i][m] += rows[k][i] * rhs[k];
            }
        }
        double scale = 0;
        for (int i = 0; i < m; i++) scale = Math.max(scale, Math.abs(a[i][i]));
        for (int c = 0; c < m; c++) {
            int p = c;
            for (int r = c + 1; r < m; r++) if (Math.abs(a[r][c]) > Math.abs(a[p][c])) p = r;
            if (Math.abs(a[p][c]) <= 1e-12 * scale) return null;
            double[] t = a[c];
            a[c] = a[p];
            a[p] = t;
            for (int r = c + 1; r < m; r++) {
                double f = a[r][c] / a[c][c];
                for (int j = c; j <= m; j++) a[r][j] -= f * a[c][j];
            }
        }
        double[] x = new double[m];
        for (int i = m - 1; i >= 0; i--) {
            double s = a[i][m];
            for (int j = i + 1; j < m; j++) s -= a[i][j] * x[j];
            x[i] = s / a[i][i];
        }
        return x;
    }
}
