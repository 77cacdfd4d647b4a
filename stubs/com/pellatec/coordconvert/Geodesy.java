package com.pellatec.coordconvert;

/** Ellipsoid and datum-shift arithmetic shared by the classes of this stand-in. */
final class Geodesy {
  private Geodesy() {}

  static double flattening(CoordinateSystem_EllipsoidParameter e) {
    return e.getDf() > 0 ? 1.0 / e.getDf() : 0.0;
  }

  /** B, L in degrees, H in metres to earth-centred X, Y, Z. */
  static double[] blhToXyz(CoordinateSystem_EllipsoidParameter e, double b, double l, double h) {
    double a = e.getDa(), f = flattening(e), e2 = f * (2 - f);
    double sb = Math.sin(Math.toRadians(b)), cb = Math.cos(Math.toRadians(b));
    double n = a / Math.sqrt(1 - e2 * sb * sb);
    double lr = Math.toRadians(l);
    return new double[] {(n + h) * cb * Math.cos(lr), (n + h) * cb * Math.sin(lr), (n * (1 - e2) + h) * sb};
  }

  /** Earth-centred X, Y, Z to B, L in degrees and H in metres (iterated to 1e-12 rad). */
  static double[] xyzToBlh(CoordinateSystem_EllipsoidParameter e, double x, double y, double z) {
    double a = e.getDa(), f = flattening(e), e2 = f * (2 - f);
    double p = Math.hypot(x, y);
    double l = Math.atan2(y, x);
    double b = Math.atan2(z, p * (1 - e2));
    double h = 0;
    for (int i = 0; i < 20; i++) {
      double sb = Math.sin(b);
      double n = a / Math.sqrt(1 - e2 * sb * sb);
      h = Math.abs(Math.cos(b)) > 1e-10 ? p / Math.cos(b) - n : Math.abs(z) - n * (1 - e2);
      double nb = Math.atan2(z, p * (1 - e2 * n / (n + h)));
      boolean done = Math.abs(nb - b) < 1e-13;
      b = nb;
      if (done) break;
    }
    double sb = Math.sin(b);
    double n = a / Math.sqrt(1 - e2 * sb * sb);
    h = Math.abs(Math.cos(b)) > 1e-10 ? p / Math.cos(b) - n : Math.abs(z) - n * (1 - e2);
    return new double[] {Math.toDegrees(b), Math.toDegrees(l), h};
  }

  /**
   * Rotation-and-scale matrix of a seven-parameter set (rotations in degrees, DK a fraction).
   * Mode 0 Bursa-Wolf (coordinate frame rotation, small angles), mode 1 the rigorous Bursa form
   * (full rotation matrices R1 R2 R3), mode 2 Helmert (position vector rotation, small angles).
   */
  static double[][] sevenMatrix(int mode, double rxDeg, double ryDeg, double rzDeg, double k) {
    double rx = Math.toRadians(rxDeg), ry = Math.toRadians(ryDeg), rz = Math.toRadians(rzDeg);
    double[][] r;
    if (mode == 1) {
      double[][] r1 = {{1, 0, 0}, {0, Math.cos(rx), Math.sin(rx)}, {0, -Math.sin(rx), Math.cos(rx)}};
      double[][] r2 = {{Math.cos(ry), 0, -Math.sin(ry)}, {0, 1, 0}, {Math.sin(ry), 0, Math.cos(ry)}};
      double[][] r3 = {{Math.cos(rz), Math.sin(rz), 0}, {-Math.sin(rz), Math.cos(rz), 0}, {0, 0, 1}};
      r = mul(mul(r1, r2), r3);
    } else if (mode == 2) {
      r = new double[][] {{1, -rz, ry}, {rz, 1, -rx}, {-ry, rx, 1}};
    } else {
      r = new double[][] {{1, rz, -ry}, {-rz, 1, rx}, {ry, -rx, 1}};
    }
    for (double[] row : r) for (int j = 0; j < 3; j++) row[j] *= (1 + k);
    return r;
  }

  static double[][] mul(double[][] a, double[][] b) {
    double[][] c = new double[3][3];
    for (int i = 0; i < 3; i++) for (int j = 0; j < 3; j++) for (int k = 0; k < 3; k++) c[i][j] += a[i][k] * b[k][j];
    return c;
  }

  static double[] apply(double[][] m, double[] v) {
    return new double[] {
        m[0][0] * v[0] + m[0][1] * v[1] + m[0][2] * v[2],
        m[1][0] * v[0] + m[1][1] * v[1] + m[1][2] * v[2],
        m[2][0] * v[0] + m[2][1] * v[1] + m[2][2] * v[2]};
  }

  static double[][] inverse(double[][] m) {
    double det = m[0][0] * (m[1][1] * m[2][2] - m[1][2] * m[2][1])
        - m[0][1] * (m[1][0] * m[2][2] - m[1][2] * m[2][0])
        + m[0][2] * (m[1][0] * m[2][1] - m[1][1] * m[2][0]);
    double[][] r = new double[3][3];
    for (int i = 0; i < 3; i++) {
      for (int j = 0; j < 3; j++) {
        int i1 = (j + 1) % 3, i2 = (j + 2) % 3, j1 = (i + 1) % 3, j2 = (i + 2) % 3;
        r[i][j] = (m[i1][j1] * m[i2][j2] - m[i1][j2] * m[i2][j1]) / det;
      }
    }
    return r;
  }

  /** Forward (or, with back, inverse) seven-parameter transform of a cartesian point. */
  static double[] seven(CoordinateSystem_SevenParameter p, double[] xyz, boolean back) {
    double[][] m = sevenMatrix(p.getNMode(), p.getDRX(), p.getDRY(), p.getDRZ(), p.getDK());
    double[] t = {p.getDdX(), p.getDdY(), p.getDdZ()};
    if (!back) {
      double[] r = apply(m, xyz);
      return new double[] {r[0] + t[0], r[1] + t[1], r[2] + t[2]};
    }
    return apply(inverse(m), new double[] {xyz[0] - t[0], xyz[1] - t[1], xyz[2] - t[2]});
  }

  /** Solves the normal equations (a^T a) x = a^T b by Gauss elimination; null when singular. */
  static double[] leastSquares(double[][] a, double[] b) {
    int n = a[0].length;
    double[][] m = new double[n][n + 1];
    for (int r = 0; r < a.length; r++) {
      for (int i = 0; i < n; i++) {
        for (int j = 0; j < n; j++) m[i][j] += a[r][i] * a[r][j];
        m[i][n] += a[r][i] * b[r];
      }
    }
    for (int c = 0; c < n; c++) {
      int piv = c;
      for (int r = c + 1; r < n; r++) if (Math.abs(m[r][c]) > Math.abs(m[piv][c])) piv = r;
      double[] tmp = m[c]; m[c] = m[piv]; m[piv] = tmp;
      if (Math.abs(m[c][c]) < 1e-300) return null;
      for (int r = 0; r < n; r++) {
        if (r == c) continue;
        double q = m[r][c] / m[c][c];
        for (int j = c; j <= n; j++) m[r][j] -= q * m[c][j];
      }
    }
    double[] x = new double[n];
    for (int i = 0; i < n; i++) x[i] = m[i][n] / m[i][i];
    return x;
  }
}
