package com.pellatec.coordconvert;

import java.io.BufferedReader;
import java.io.FileReader;
import java.io.IOException;
import java.io.StreamTokenizer;

/**
 * Geoid undulation grid of the stand-in. The file is either plain text: south, north, west, east,
 * latitude step and longitude step in degrees, then the undulations in metres row by row from
 * the south-west corner eastwards (numbers separated by blanks, commas or line breaks); or the
 * binary layout of the app's other grid files (see readBinary).
 */
final class GeoidGrid {
  final double south, west, dLat, dLon;
  final int rows, cols;
  final double[] n;

  private GeoidGrid(double south, double west, double dLat, double dLon, int rows, int cols, double[] n) {
    this.south = south; this.west = west; this.dLat = dLat; this.dLon = dLon;
    this.rows = rows; this.cols = cols; this.n = n;
  }

  static GeoidGrid read(String path) throws IOException {
    java.io.RandomAccessFile f = new java.io.RandomAccessFile(path, "r");
    byte[] all = new byte[(int) f.length()];
    try {
      f.readFully(all);
    } finally {
      f.close();
    }
    if (all.length >= 48 && isBinary(all)) return readBinary(all);
    BufferedReader r = new BufferedReader(new FileReader(path));
    try {
      StreamTokenizer st = new StreamTokenizer(r);
      st.resetSyntax();
      st.wordChars('+', '+'); st.wordChars('-', '.'); st.wordChars('0', '9'); st.wordChars('e', 'e'); st.wordChars('E', 'E');
      st.whitespaceChars(0, ' '); st.whitespaceChars(',', ',');
      double[] head = new double[6];
      for (int i = 0; i < 6; i++) head[i] = next(st);
      int rows = (int) Math.round((head[1] - head[0]) / head[4]) + 1;
      int cols = (int) Math.round((head[3] - head[2]) / head[5]) + 1;
      if (rows < 2 || cols < 2) throw new IOException("bad grid header");
      double[] n = new double[rows * cols];
      for (int i = 0; i < n.length; i++) n[i] = next(st);
      return new GeoidGrid(head[0], head[2], head[4], head[5], rows, cols, n);
    } finally {
      r.close();
    }
  }

  private static boolean isBinary(byte[] b) {
    for (int i = 0; i < 48; i++) {
      int c = b[i] & 0xFF;
      if (c < 9 || (c > 13 && c < 32) || c > 126) return true;
    }
    return false;
  }

  /**
   * The binary form of the app's grid files: a 48-byte little-endian header (west, east, south,
   * north, longitude step, latitude step) and then little-endian doubles row by row from the
   * south-west corner.
   */
  private static GeoidGrid readBinary(byte[] all) throws IOException {
    java.nio.ByteBuffer b = java.nio.ByteBuffer.wrap(all).order(java.nio.ByteOrder.LITTLE_ENDIAN);
    double west = b.getDouble(), east = b.getDouble(), south = b.getDouble(), north = b.getDouble();
    double dLon = b.getDouble(), dLat = b.getDouble();
    int rows = (int) Math.round((north - south) / dLat) + 1;
    int cols = (int) Math.round((east - west) / dLon) + 1;
    if (rows < 2 || cols < 2 || all.length < 48 + 8L * rows * cols) throw new IOException("bad grid");
    double[] n = new double[rows * cols];
    for (int i = 0; i < n.length; i++) n[i] = b.getDouble();
    return new GeoidGrid(south, west, dLat, dLon, rows, cols, n);
  }

  private static double next(StreamTokenizer st) throws IOException {
    if (st.nextToken() != StreamTokenizer.TT_WORD) throw new IOException("grid file ends early");
    return Double.parseDouble(st.sval);
  }

  /**
   * Undulation at (b, l) in degrees with mode 0 bilinear, 1 biquadratic (3x3 nodes) or 2 bicubic
   * (4x4 nodes); NaN outside the grid.
   */
  double undulation(double b, double l, int mode) {
    double fr = (b - south) / dLat, fc = (l - west) / dLon;
    if (fr < 0 || fc < 0 || fr > rows - 1 || fc > cols - 1) return Double.NaN;
    int size = Math.min(mode == 1 ? 3 : mode == 2 ? 4 : 2, Math.min(rows, cols));
    int r0 = clampStart((int) Math.floor(fr) - (size - 1) / 2, size, rows);
    int c0 = clampStart((int) Math.floor(fc) - (size - 1) / 2, size, cols);
    double sum = 0;
    for (int i = 0; i < size; i++) {
      double wr = lagrange(fr - r0, i, size);
      for (int j = 0; j < size; j++) sum += wr * lagrange(fc - c0, j, size) * n[(r0 + i) * cols + c0 + j];
    }
    return sum;
  }

  private static int clampStart(int s, int size, int count) {
    return Math.max(0, Math.min(s, count - size));
  }

  private static double lagrange(double t, int i, int size) {
    double w = 1;
    for (int k = 0; k < size; k++) if (k != i) w *= (t - k) / (i - k);
    return w;
  }
}
