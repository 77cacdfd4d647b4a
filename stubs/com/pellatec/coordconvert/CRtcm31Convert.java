/*
 * Frames are collected in a byte buffer, and the scan skips ahead one byte at a time until it
 * finds 0xD3, a complete frame and a matching CRC-24Q. A partial frame at the end is kept for the
 * next call. Each decoded message updates slot 0 of its parameter group and sets a received flag,
 * while the set methods copy caller values into slot 1. Before each conversion, prepare hands the
 * engine the slot chosen by the useInput flags.
 */
package com.pellatec.coordconvert;

import java.io.ByteArrayOutputStream;

/**
 * Stand-in for the native RTCM 3.1 transformation-message decoder. Process (caster stream) and
 * ProcessRTK (receiver data, other protocols mixed in) collect frames (0xD3, length, CRC-24Q) and
 * decode 1021 (Helmert / abridged Molodenski: datum shift and both ellipsoids), 1022
 * (Molodenski-Badekas), 1023 and 1024 (mean residual shifts of the ellipsoidal and plane grids),
 * 1025 (projection), 1026 (Lambert conic 2SP) and 1027 (oblique Mercator). Each group can be
 * overridden with input values (setX(true, par)); conversion uses the input group where set and
 * the broadcast one otherwise.
 */
public class CRtcm31Convert {
  private final ByteArrayOutputStream buffer = new ByteArrayOutputStream();
  private final CCoordinateConvert engine = new CCoordinateConvert();

  private final CoordinateSystem_EllipsoidParameter[] ellipsoid = pair(new CoordinateSystem_EllipsoidParameter(), new CoordinateSystem_EllipsoidParameter());
  private final CoordinateSystem_ProjectParameter[] project = {new CoordinateSystem_ProjectParameter(), new CoordinateSystem_ProjectParameter()};
  private final CoordinateSystem_SevenParameter[] seven = {new CoordinateSystem_SevenParameter(), new CoordinateSystem_SevenParameter()};
  private final CoordinateSystem_FourParameter[] four = {new CoordinateSystem_FourParameter(), new CoordinateSystem_FourParameter()};
  private final CoordinateSystem_HeightFittingParameter[] fitting = {new CoordinateSystem_HeightFittingParameter(), new CoordinateSystem_HeightFittingParameter()};
  private final CoordinateSystem_VerticalBalancingParameter[] vertical = {new CoordinateSystem_VerticalBalancingParameter(), new CoordinateSystem_VerticalBalancingParameter()};
  private final CoordinateSystem_GeoidPar[] geoid = {new CoordinateSystem_GeoidPar(), new CoordinateSystem_GeoidPar()};
  private final CoordinateSystem_CorrectParameter[] correct = {new CoordinateSystem_CorrectParameter(), new CoordinateSystem_CorrectParameter()};
  /** index 0 broadcast, 1 input; [group] flags: 0 ellipsoid 1 projection 2 seven 3 four 4 fitting 5 vertical 6 geoid 7 correct */
  private final boolean[] received = new boolean[8];
  private final boolean[] useInput = new boolean[8];

  private static CoordinateSystem_EllipsoidParameter[] pair(CoordinateSystem_EllipsoidParameter a, CoordinateSystem_EllipsoidParameter b) {
    return new CoordinateSystem_EllipsoidParameter[] {a, b};
  }

  public void Process(byte[] data, int length) { append(data, length); }

  public void ProcessRTK(byte[] data, int length) { append(data, length); }

  private void append(byte[] data, int length) {
    buffer.write(data, 0, Math.min(length, data.length));
    byte[] b = buffer.toByteArray();
    int pos = 0;
    while (pos < b.length) {
      if ((b[pos] & 0xFF) != 0xD3) { pos++; continue; }
      if (b.length - pos < 3) break;
      int len = ((b[pos + 1] & 0x03) << 8) | (b[pos + 2] & 0xFF);
      if (b.length - pos < len + 6) break;
      int crc = ((b[pos + 3 + len] & 0xFF) << 16) | ((b[pos + 4 + len] & 0xFF) << 8) | (b[pos + 5 + len] & 0xFF);
      if (crc24q(b, pos, len + 3) != crc) { pos++; continue; }
      decode(b, (pos + 3) * 8);
      pos += len + 6;
    }
    buffer.reset();
    buffer.write(b, pos, b.length - pos);
  }

  static int crc24q(byte[] b, int off, int len) {
    int crc = 0;
    for (int i = 0; i < len; i++) {
      crc ^= (b[off + i] & 0xFF) << 16;
      for (int j = 0; j < 8; j++) {
        crc <<= 1;
        if ((crc & 0x1000000) != 0) crc ^= 0x1864CFB;
      }
    }
    return crc & 0xFFFFFF;
  }

  private static final class Bits {
    final byte[] b;
    int pos;
    Bits(byte[] b, int pos) { this.b = b; this.pos = pos; }
    long u(int n) {
      long v = 0;
      for (int i = 0; i < n; i++, pos++) v = (v << 1) | ((b[pos >> 3] >> (7 - (pos & 7))) & 1);
      return v;
    }
    long s(int n) {
      long v = u(n);
      return (v & (1L << (n - 1))) != 0 ? v - (1L << n) : v;
    }
  }

  private static final double ARCSEC = 1.0 / 3600;
  private static final double ANGLE = 0.000000011;

  private void decode(byte[] b, int bitPos) {
    Bits r = new Bits(b, bitPos);
    int type = (int) r.u(12);
    switch (type) {
      case 1021:
      case 1022: {
        long name = r.u(5);
        r.pos += 8 * name;                       // source name
        name = r.u(5);
        r.pos += 8 * name;                       // target name
        r.u(8); r.u(10); r.u(5);                 // system id, utilized messages, plate
        int computation = (int) r.u(4);
        r.u(2);                                  // height indicator
        r.s(19); r.s(20); r.u(14); r.u(14);      // area of validity
        CoordinateSystem_SevenParameter s = seven[0];
        s.setDdX(r.s(23) * 0.001);
        s.setDdY(r.s(23) * 0.001);
        s.setDdZ(r.s(23) * 0.001);
        s.setDRX(r.s(32) * 0.00002 * ARCSEC);
        s.setDRY(r.s(32) * 0.00002 * ARCSEC);
        s.setDRZ(r.s(32) * 0.00002 * ARCSEC);
        s.setDK(r.s(25) * 0.00001 * 1e-6);
        // computation indicator 0/1: Helmert (position vector); the Molodenski forms use the
        // coordinate-frame small-angle form of this engine
        s.setNMode(computation <= 1 ? 2 : 0);
        if (type == 1022) {                      // rotation point Xp: translation T + Xp - (1 + k) R Xp
          double[] xp = {r.s(35) * 0.001, r.s(35) * 0.001, r.s(35) * 0.001};
          double[] m = Geodesy.apply(Geodesy.sevenMatrix(s.getNMode(), s.getDRX(), s.getDRY(), s.getDRZ(), s.getDK()), xp);
          s.setDdX(s.getDdX() + xp[0] - m[0]);
          s.setDdY(s.getDdY() + xp[1] - m[1]);
          s.setDdZ(s.getDdZ() + xp[2] - m[2]);
        }
        double as = 6370000 + r.u(24) * 0.001, bs = 6350000 + r.u(25) * 0.001;
        double at = 6370000 + r.u(24) * 0.001, bt = 6350000 + r.u(25) * 0.001;
        s.setBUse(true);
        CoordinateSystem_EllipsoidParameter src = new CoordinateSystem_EllipsoidParameter();
        src.setStrName("RTCM source");
        src.setDa(as);
        src.setDf(as / (as - bs));
        engine.SetSouceEllipsoid(src);
        ellipsoid[0].setStrName("RTCM target");
        ellipsoid[0].setDa(at);
        ellipsoid[0].setDf(at / (at - bt));
        received[0] = true;
        received[2] = true;
        break;
      }
      case 1023: {
        r.u(8); r.u(1); r.u(1);
        r.s(21); r.s(22); r.u(12); r.u(12);
        r.s(8); r.s(8);
        vertical[0].setDdH(r.s(15) * 0.01);
        vertical[0].setBUse(true);
        received[5] = true;
        break;
      }
      case 1024: {
        r.u(8); r.u(1); r.u(1);
        r.s(25); r.s(26); r.u(12); r.u(12);
        correct[0].setDdx(r.s(10) * 0.01);
        correct[0].setDdy(r.s(10) * 0.01);
        correct[0].setDdh(r.s(15) * 0.01);
        correct[0].setBUse(true);
        received[7] = true;
        break;
      }
      case 1025: {
        r.u(8);
        int proj = (int) r.u(6);
        CoordinateSystem_ProjectParameter p = project[0];
        p.setDReferenceLatitude(r.s(34) * ANGLE);
        p.setDCentralMeridian(r.s(35) * ANGLE);
        p.setDTK(1 + r.s(30) * 0.00001 * 1e-6);
        p.setDTy(r.u(36) * 0.001);
        p.setDTx(r.s(35) * 0.001);
        p.setNType(projectionType(proj));
        p.setBSouth(proj == 2);
        received[1] = true;
        break;
      }
      case 1026: {
        r.u(8); r.u(6);
        CoordinateSystem_ProjectParameter p = project[0];
        p.setDReferenceLatitude(r.s(34) * ANGLE);
        p.setDCentralMeridian(r.s(35) * ANGLE);
        p.setDParallel1(r.s(34) * ANGLE);
        p.setDParallel2(r.s(34) * ANGLE);
        p.setDTy(r.u(36) * 0.001);
        p.setDTx(r.s(35) * 0.001);
        p.setDTK(1);
        p.setNType(CoordinateSystem_ProjectType.PRJ_LAMBERT_CONFORMAL_CONIC_2SP.swigValue());
        received[1] = true;
        break;
      }
      case 1027: {
        r.u(8); r.u(6); r.u(1);
        CoordinateSystem_ProjectParameter p = project[0];
        p.setDReferenceLatitude(r.s(34) * ANGLE);
        p.setDCentralMeridian(r.s(35) * ANGLE);
        p.setDAzimuth(r.u(35) * ANGLE);
        p.setDGridAngle(p.getDAzimuth() + r.s(26) * ANGLE);
        p.setDTK(1 + r.s(30) * 0.00001 * 1e-6);
        p.setDTy(r.u(36) * 0.001);
        p.setDTx(r.s(35) * 0.001);
        p.setNType(CoordinateSystem_ProjectType.PRJ_OMERC.swigValue());
        received[1] = true;
        break;
      }
      default:
        break;
    }
  }

  /** RTCM projection type (DF170) to this library's code. */
  private static int projectionType(int t) {
    switch (t) {
      case 2: return CoordinateSystem_ProjectType.PRJ_TRANSVERSE_MERCATOR_SOUTH.swigValue();
      case 3: return CoordinateSystem_ProjectType.PRJ_LAMBERT_CONFORMAL_CONIC_1SP.swigValue();
      case 4: return CoordinateSystem_ProjectType.PRJ_LAMBERT_CONFORMAL_CONIC_2SP.swigValue();
      case 6: return CoordinateSystem_ProjectType.PRJ_CASSINI.swigValue();
      case 7: return CoordinateSystem_ProjectType.PRJ_OMERC.swigValue();
      case 8: return CoordinateSystem_ProjectType.PRJ_STEREA.swigValue();
      case 9: return CoordinateSystem_ProjectType.PRJ_MERCATOR.swigValue();
      case 10: return CoordinateSystem_ProjectType.PRJ_STERE.swigValue();
      default: return CoordinateSystem_ProjectType.PRJ_TRANSVERSE_MERCATOR.swigValue();
    }
  }

  private <T extends SwigStruct> T pick(T[] g, int i) { return useInput[i] ? g[1] : g[0]; }

  private <T extends SwigStruct> void set(T[] g, int i, boolean input, T par) {
    useInput[i] = input;
    if (input) g[1].copyFrom(par);
  }

  private void prepare() {
    engine.SetDestinationEllipsoid(pick(ellipsoid, 0));
    engine.SetProjection(pick(project, 1));
    engine.SetSevenParameter(pick(seven, 2));
    engine.SetFourParameter(pick(four, 3));
    engine.SetHeightFittingPar(pick(fitting, 4));
    engine.SetVerticalBalancingPar(pick(vertical, 5));
    engine.SetGeoidPar(pick(geoid, 6));
    engine.SetCorrectPar(pick(correct, 7));
  }

  public void BLHToxyh(BLHCoord blh, xyhCoord xyh) { prepare(); engine.BLHToxyh(blh, xyh); }
  public void xyhToBLH(xyhCoord xyh, BLHCoord blh) { prepare(); engine.xyhToBLH(xyh, blh); }

  public boolean isValidEllipsoid() { return received[0] || useInput[0]; }
  public boolean isValidProjectPar() { return received[1] || useInput[1]; }
  public boolean isValidSevenPar() { return received[2] || useInput[2]; }
  public boolean isValidFourPar() { return received[3] || useInput[3]; }
  public boolean isValidHeightFittingPar() { return received[4] || useInput[4]; }
  public boolean isValidVerticalBalancingPar() { return received[5] || useInput[5]; }
  public boolean isValidGeoidPar() { return received[6] || useInput[6]; }
  public boolean isValidCorrectPar() { return received[7] || useInput[7]; }

  public boolean isUseInputDestEllipsoid() { return useInput[0]; }
  public boolean isUseInputProjectPar() { return useInput[1]; }
  public boolean isUseInputSevenPar() { return useInput[2]; }
  public boolean isUseInputFourPar() { return useInput[3]; }
  public boolean isUseInputHeightFittingPar() { return useInput[4]; }
  public boolean isUseInputVerticalBalancingPar() { return useInput[5]; }
  public boolean isUseInputGeoidPar() { return useInput[6]; }
  public boolean isUseInputCorrectPar() { return useInput[7]; }

  public CoordinateSystem_EllipsoidParameter getDestinationEllipsoid() { return pick(ellipsoid, 0); }
  public CoordinateSystem_ProjectParameter getProjectionPar() { return pick(project, 1); }
  public CoordinateSystem_SevenParameter getSevenPar() { return pick(seven, 2); }
  public CoordinateSystem_FourParameter getFourPar() { return pick(four, 3); }
  public CoordinateSystem_HeightFittingParameter getHeightFittingPar() { return pick(fitting, 4); }
  public CoordinateSystem_VerticalBalancingParameter getVerticalBalancingPar() { return pick(vertical, 5); }
  public CoordinateSystem_GeoidPar getGeoidPar() { return pick(geoid, 6); }
  public CoordinateSystem_CorrectParameter getCorrectPar() { return pick(correct, 7); }

  public void setDestEllipsoid(boolean input, CoordinateSystem_EllipsoidParameter p) { set(ellipsoid, 0, input, p); }
  public void setProjectPar(boolean input, CoordinateSystem_ProjectParameter p) { set(project, 1, input, p); }
  public void setSevenPar(boolean input, CoordinateSystem_SevenParameter p) { set(seven, 2, input, p); }
  public void setFourPar(boolean input, CoordinateSystem_FourParameter p) { set(four, 3, input, p); }
  public void setHeightFittingPar(boolean input, CoordinateSystem_HeightFittingParameter p) { set(fitting, 4, input, p); }
  public void setVerticalBalancingPar(boolean input, CoordinateSystem_VerticalBalancingParameter p) { set(vertical, 5, input, p); }
  public void setGeoidPar(boolean input, CoordinateSystem_GeoidPar p) { set(geoid, 6, input, p); }
  public void setCorrectPar(boolean input, CoordinateSystem_CorrectParameter p) { set(correct, 7, input, p); }
}
