/*
 * Checks the coordinate conversion classes through the app's parameter type, starting from UTM
 * zone 32 settings built by utm32. It converts geographic coordinates to grid coordinates
 * directly, with a text geoid grid, and with every correction stacked, and it converts them back.
 * It also covers each seven-parameter mode on its own, solving the parameters from shifted control
 * points, and saving and reading parameter files plain and encrypted. Finally it decodes a
 * projection message built bit by bit, and an input projection overrides the decoded one.
 */
package com.pellatec.coordconvert;

import static org.junit.Assert.*;

import com.bratania.cube.ControlLibraryData;
import com.bratania.cube.CubeCoordinateSystemParameter;

import java.io.File;

import org.junit.Test;

/** The Java replacement of the native coordinate library, driven through the app's own types. */
public class CoordinateConvertTest {

    private static BLHCoord blh(double b, double l, double h) {
        BLHCoord c = new BLHCoord();
        c.setDLatitude(b);
        c.setDLongitude(l);
        c.setDAltitude(h);
        return c;
    }

    /**
     * The false easting of 500000 goes in Ty and the false northing of 0 in Tx, so Ty pairs with
     * the easting (Dy) and Tx with the northing (Dx), as the override test below confirms.
     */
    private static CubeCoordinateSystemParameter utm32() {
        CubeCoordinateSystemParameter par = new CubeCoordinateSystemParameter();
        CoordinateSystem_ProjectParameter p = par.getProjectPar();
        p.setNType(CoordinateSystem_ProjectType.PRJ_UTM.swigValue());
        p.setDCentralMeridian(9);
        p.setDTK(0.9996);
        p.setDTy(500000);
        p.setDTx(0);
        return par;
    }

    @Test
    public void utmAndWholeChainRoundTrip() throws Exception {
        CCoordinateConvert c = new CCoordinateConvert();
        c.SetCoordinateSystem(utm32());
        xyhCoord xyh = new xyhCoord();
        // on the central meridian the northing is 0.9996 x the WGS-84 meridian arc (4984944.378 m at 45 N)
        c.BLHToxyh(blh(45, 9, 100), xyh);
        assertEquals(4982950.400, xyh.getDx(), 1e-3);
        assertEquals(500000.0, xyh.getDy(), 1e-6);
        assertEquals(100.0, xyh.getDh(), 1e-9);

        CubeCoordinateSystemParameter par = utm32();
        CoordinateSystem_EllipsoidParameter krassovsky = par.getEllipsoidPar();
        krassovsky.setDa(6378245);
        krassovsky.setDf(298.3);
        CoordinateSystem_SevenParameter s = par.getSevenPar();
        s.setBUse(true);
        s.setDdX(-100);
        s.setDdY(50);
        s.setDdZ(20);
        s.setDRZ(0.5 / 3600);
        s.setDK(3e-6);
        CoordinateSystem_FourParameter f = par.getFourPar();
        f.setBUse(true);
        f.setDCx(10);
        f.setDCa(0.01);
        f.setDCk(1.00001);
        CoordinateSystem_HeightFittingParameter h = par.getHeightFittingPar();
        h.setBUse(true);
        h.setA0(1.5);
        h.setA1(1e-5);
        h.setX0(5000000);
        // geoid grid (text form): undulation 40..46 m over 45..46 N, 9..10 E; 43 m in the middle
        File geoid = File.createTempFile("geoid", ".GGF");
        java.nio.file.Files.write(geoid.toPath(), "45 46 9 10 1 1\n40 42\n44 46\n".getBytes());
        // The geoid step uses plain zone settings, so only the geoid changes the height. par,
        // which carries the other corrections, is first used in the loop below.
        c.SetCoordinateSystem(utm32());
        CoordinateSystem_GeoidPar g = new CoordinateSystem_GeoidPar();
        g.setBUse(true);
        g.setSzGeoidFile(geoid.getPath());
        c.SetGeoidPar(g);
        // The point is the centre of the grid cell, where the undulation is (40 + 42 + 44 + 46) /
        // 4 = 43, so the height is 100 − 43 = 57.
        c.BLHToxyh(blh(45.5, 9.5, 100), xyh);
        assertEquals(57.0, xyh.getDh(), 1e-9);

        par.setGeoidPar(g);
        // With the Krassovsky ellipsoid and the seven-parameter, four-parameter, height-fitting
        // and geoid settings all switched on, each seven-parameter mode must round-trip. The
        // tolerance of 1e-10 degrees is about 0.01 mm on the ground.
        for (int mode = 0; mode < 3; mode++) {
            s.setNMode(mode);
            c.SetCoordinateSystem(par);
            c.BLHToxyh(blh(45.12, 9.40, 100), xyh);
            BLHCoord back = new BLHCoord();
            c.xyhToBLH(xyh, back);
            assertEquals(45.12, back.getDLatitude(), 1e-10);
            assertEquals(9.40, back.getDLongitude(), 1e-10);
            assertEquals(100, back.getDAltitude(), 1e-5);
        }
    }

    @Test
    public void sevenParameterModes() {
        // a 1" rotation about Z moves (0, R, 0) by R x 4.848e-6 rad: +X in Bursa-Wolf (coordinate
        // frame, modes 0 and 1), -X in Helmert (position vector, mode 2)
        CCoordinateConvert c = new CCoordinateConvert();
        // s is changed after it is fetched, and no setter follows, so the converter works from the
        // object it returned.
        CoordinateSystem_SevenParameter s = c.GetSevenParameter();
        s.setBUse(true);
        s.setDdX(1);
        s.setDRZ(1.0 / 3600);
        XYZCoord in = new XYZCoord(), out = new XYZCoord();
        in.setDY(6378137);
        // d = 6378137 × 4.8481e-6 ≈ 30.922 m, the shift that the 1″ rotation gives a point at
        // distance R.
        double d = 6378137 * Math.toRadians(1.0 / 3600);
        for (int mode = 0; mode < 3; mode++) {
            s.setNMode(mode);
            c.XYZToXYZ(in, out);
            assertEquals(1 + (mode == 2 ? -d : d), out.getDX(), 1e-6);
            // The inverse must bring Y back to 6378137 in every mode.
            c.XYZToXYZ_2(out, in);
            assertEquals(6378137, in.getDY(), 1e-6);
        }
    }

    @Test
    public void controlPointsGiveSevenAndFourParameters() {
        CubeCoordinateSystemParameter truth = utm32();
        CoordinateSystem_SevenParameter s = truth.getSevenPar();
        s.setBUse(true);
        s.setDdX(-120);
        s.setDdY(60);
        s.setDdZ(35);
        s.setDRX(1.2 / 3600);
        s.setDRZ(-0.8 / 3600);
        s.setDK(-4e-6);
        CCoordinateConvert c = new CCoordinateConvert();
        c.SetCoordinateSystem(truth);
        CCoordinateCalculate calc = new CCoordinateCalculate();
        double[][] pts = {{45.10, 9.35}, {45.15, 9.45}, {45.05, 9.50}, {45.20, 9.30}};
        for (double[] p : pts) {
            xyhCoord known = new xyhCoord();
            // The known points are the true grid coordinates moved by +2, −3 and +0.5 m. The
            // solver starts from plain zone settings and must recover the seven parameters; the
            // four-parameter step then takes up the constant plane shift.
            c.BLHToxyh(blh(p[0], p[1], 120), known);
            ControlLibraryData d = new ControlLibraryData();
            d.setDSourceB(p[0]);
            d.setDSourceL(p[1]);
            d.setDSourceH(120);
            d.setDKnownx(known.getDx() + 2);
            d.setDKnowny(known.getDy() - 3);
            d.setDKnownh(known.getDh() + 0.5);
            calc.ControlCoordinateLibrary_Add(d);
        }
        calc.SetCoordinateSystem(utm32());
        assertTrue(calc.Calculate_SevernPar());
        CoordinateSystem_SevenParameter got = calc.GetCalculateCoordinateSystem().getSevenPar();
        assertTrue(got.getBUse());
        // the shifted known points are explained by the seven parameters plus the plane steps
        calc.HeightFittingParameter_SetMode(0);
        assertTrue(calc.Calculate_HAndVPar(true));
        CoordinateSystem_FourParameter four = calc.GetCalculateCoordinateSystem().getFourPar();
        assertTrue(four.getBUse());
        assertTrue(calc.Calculate_Precision());
        ControlLibraryData r = new ControlLibraryData();
        for (int i = 0; i < calc.ControlCoordinateLibrary_GetSize(); i++) {
            assertTrue(calc.ControlCoordinateLibrary_GetAt(i, r));
            assertEquals(0, r.getDResidualPlane(), 0.01);
            assertEquals(0, r.getDResidualHeight(), 0.01);
        }
        // two points are too few for seven parameters
        calc.ControlCoordinateLibrary_RemoveAt(0);
        // Both removals take index 0, leaving two of the four points.
        calc.ControlCoordinateLibrary_RemoveAt(0);
        assertFalse(calc.Calculate_SevernPar());
    }

    @Test
    public void parameterFilesPlainAndEncrypted() throws Exception {
        File dir = new File(System.getProperty("java.io.tmpdir"));
        CubeCoordinateSystemParameter par = utm32();
        par.setStrName("Zone 32");
        par.getSevenPar().setBUse(true);
        par.getSevenPar().setDdX(-12.5);

        CCoordinateSystem sp = new CCoordinateSystem();
        sp.SetCoordinateSystemPar(par);
        sp.SetFileName(new File(dir, "cs-test.SP").getPath());
        // A new system is not encrypted unless SetEncrypt is called.
        assertFalse(sp.IsEncrypt());
        assertTrue(sp.Save());
        CCoordinateSystem read = new CCoordinateSystem();
        read.SetFileName(sp.GetFileName());
        assertTrue(read.Read());
        assertEquals("Zone 32", read.GetCoordinateSystemPar().getStrName());
        assertEquals(-12.5, read.GetCoordinateSystemPar().getSevenPar().getDdX(), 0);
        assertEquals(9, read.GetCoordinateSystemPar().getProjectPar().getDCentralMeridian(), 0);

        CCoordinateSystem ep = new CCoordinateSystem();
        ep.SetCoordinateSystemPar(par);
        ep.SetEncrypt(true);
        ep.SetLimitDate(2030, 1, 2);
        ep.SetPassword("user");
        ep.SetPassword_Advance("admin");
        ep.SetFileName(new File(dir, "cs-test.EP").getPath());
        assertTrue(ep.Save());
        CCoordinateSystem enc = new CCoordinateSystem();
        enc.SetFileName(ep.GetFileName());
        // Only the file name is set, so the encrypted flag is known from the file alone, before
        // any password is given.
        assertTrue(enc.IsEncrypt());
        enc.SetPassword("wrong");
        enc.SetPassword_Advance("wrong");
        assertFalse(enc.Read());
        enc.SetPassword("admin");
        enc.SetPassword_Advance("admin");
        assertTrue(enc.Read());
        // The limit year and day come back from the file after a successful read.
        assertEquals(2030, enc.GetLimitYear());
        assertEquals(2, enc.GetLimitDay());
        assertEquals(-12.5, enc.GetCoordinateSystemPar().getSevenPar().getDdX(), 0);
        // a copy saved without the advanced password opens only with the user password
        ep.SetPassword_Advance("");
        assertTrue(ep.Save());
        // The reader still holds the advanced-password pair that opened the earlier copy, and that
        // pair no longer opens the re-saved file.
        assertFalse(enc.Read());
        enc.SetPassword("user");
        assertTrue(enc.Read());
    }

    /** Appends value as an n-bit big-endian field. */
    private static void bits(StringBuilder b, long value, int n) {
        // Bits go most significant first, one '0' or '1' character each. Only the low n bits of
        // the two's-complement long are written, so a negative value such as −400 / 0.00001 fills
        // its 30-bit field correctly.
        for (int i = n - 1; i >= 0; i--) b.append((value >> i) & 1);
    }

    @Test
    public void rtcmProjectionMessageAndInputOverride() {
        // message 1025: system 0, transverse Mercator, origin 0 N 9 E, scale 0.9996, FE 500000, FN 0
        StringBuilder m = new StringBuilder();
        bits(m, 1025, 12);
        bits(m, 0, 8);
        bits(m, 1, 6);
        bits(m, 0, 34);
        // The longitude of 9° is stored in steps of 0.000000011°: 9 / 1.1e-8 rounds to 818181818.
        bits(m, Math.round(9 / 0.000000011), 35);
        bits(m, Math.round(-400 / 0.00001), 30);
        bits(m, 500000000L, 36);
        bits(m, 0, 35);
        while (m.length() % 8 != 0) m.append('0');
        // The frame has 3 header bytes, the payload and 3 CRC bytes, so 31 bytes here. frame[1]
        // stays 0 because the length fits in the low byte.
        byte[] frame = new byte[m.length() / 8 + 6];
        frame[0] = (byte) 0xD3;
        frame[2] = (byte) (m.length() / 8);
        for (int i = 0; i < m.length() / 8; i++) frame[3 + i] = (byte) Integer.parseInt(m.substring(8 * i, 8 * i + 8), 2);
        // The CRC-24Q covers the header and the payload, and is stored big-endian in the last
        // three bytes.
        int crc = CRtcm31Convert.crc24q(frame, 0, frame.length - 3);
        frame[frame.length - 3] = (byte) (crc >> 16);
        frame[frame.length - 2] = (byte) (crc >> 8);
        frame[frame.length - 1] = (byte) crc;

        CRtcm31Convert rtcm = new CRtcm31Convert();
        assertFalse(rtcm.isValidProjectPar());
        byte[] noise = "$GPGGA,noise\r\n".getBytes();
        // NMEA text fed to the RTK path does not set a projection.
        rtcm.ProcessRTK(noise, noise.length);
        // the frame arrives in two pieces
        rtcm.Process(java.util.Arrays.copyOf(frame, 7), 7);
        rtcm.Process(java.util.Arrays.copyOfRange(frame, 7, frame.length), frame.length - 7);
        assertTrue(rtcm.isValidProjectPar());
        assertEquals(0.9996, rtcm.getProjectionPar().getDTK(), 1e-12);
        xyhCoord xyh = new xyhCoord();
        // The broadcast projection matches utm32 (scale 0.9996, origin 9° E, no northing shift),
        // so the same 4982950.400 appears.
        rtcm.BLHToxyh(blh(45, 9, 0), xyh);
        assertEquals(4982950.400, xyh.getDx(), 1e-3);

        // an input projection overrides the broadcast one
        CoordinateSystem_ProjectParameter input = utm32().getProjectPar();
        input.setDTx(1000);
        rtcm.setProjectPar(true, input);
        assertTrue(rtcm.isUseInputProjectPar());
        rtcm.BLHToxyh(blh(45, 9, 0), xyh);
        // The input's Tx of 1000 adds to the northing: 4982950.400 + 1000 = 4983950.400.
        assertEquals(4983950.400, xyh.getDx(), 1e-3);
    }
}
