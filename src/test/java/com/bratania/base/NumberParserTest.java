/*
 * JUnit checks of NumberParser covering lenient number, colour and date parsing, and metre-feet
 * conversion driven by a static display unit. They also cover half-up rounding, plane and geodetic
 * geometry, and point-name counting. The display unit is shared static state, so it is reset to 0
 * (metres) after every test.
 */
package com.bratania.base;

import static org.junit.Assert.*;

import com.bratania.tools.DistanceResult;
import com.pellatec.parse.GnssDataTime;
import org.junit.After;
import org.junit.Test;

public class NumberParserTest {

    /**
     * Keeps setDisplayUnit(1) in one test from changing the results of later ones.
     */
    @After
    public void backToMetres() {
        NumberParser.setDisplayUnit(0);
    }

    @After
    public void metres() {
        NumberParser.setDisplayUnit(0);
    }

    @Test
    public void parsingGivesZeroOrTheDefaultForBadText() {
        assertEquals(12.5, NumberParser.parseDouble(" 12.5 "), 0);
        assertEquals(-3e2, NumberParser.parseDouble("-3e2"), 0);
        // Empty text, null and a comma decimal all read as 0 instead of throwing.
        assertEquals(0, NumberParser.parseDouble(""), 0);
        assertEquals(0, NumberParser.parseDouble(null), 0);
        assertEquals(0, NumberParser.parseDouble("1,5"), 0);
        assertEquals(42, NumberParser.parseInt(" 42"));
        // A decimal is not an int, so 0 results; the two-argument form returns its default for
        // empty text.
        assertEquals(0, NumberParser.parseInt("3.5"));
        assertEquals(9999, NumberParser.parseInt("", 9999));
        assertEquals(-10040065, NumberParser.parseColor("-10040065"));
        GnssDataTime t = NumberParser.parseDateTime("2018-07-27 13:05:09");
        assertEquals(2018, t.getYear());
        assertEquals(7, t.getMonth());
        assertEquals(9, t.getSecond());
        // A date with no time part gives hour 0.
        assertEquals(0, NumberParser.parseDateTime("2018-07-27").getHour());
    }

    @Test
    public void lengthsAreShownInTheChosenUnit() {
        assertEquals(12.5, NumberParser.toDisplayUnit(12.5), 0);
        assertEquals(12.5, NumberParser.parseLength("12.5"), 0);
        assertEquals("5.000m", NumberParser.formatDistance(5));
        // Unit 1 is feet: 3.048 m is 10 ft, at 0.3048 m per foot.
        NumberParser.setDisplayUnit(1);
        assertEquals(10, NumberParser.toDisplayValue(3.048), 1e-12);
        assertEquals(3.048, NumberParser.fromDisplayUnit(10), 1e-12);
        assertEquals(3.048, NumberParser.parseDisplayValue("10"), 1e-12);
        // 5 / 0.3048 = 16.4042, shown with three decimals and the ft suffix.
        assertEquals("16.404ft", NumberParser.formatDistance(5));
        // 30.48 / 0.3048 = 100.
        assertEquals(100, NumberParser.parseCoordinate("30.48", 0, 1), 1e-9);
        assertEquals(1 / 0.3048, NumberParser.toFeet(1), 1e-12);
    }

    @Test
    public void roundingIsHalfUpToTheDisplayPrecision() {
        assertEquals("3", NumberParser.getValue());
        // Halves round away from zero at three decimals: 1.0005 gives 1.001 and -2.0005 gives
        // -2.001.
        assertEquals(1.001, NumberParser.round(1.0005), 0);
        assertEquals(-2.001, NumberParser.roundValue(-2.0005), 0);
        // Values with fewer decimals stay as they are, and NaN passes through.
        assertEquals(1234.5, NumberParser.round(1234.5), 0);
        assertTrue(Double.isNaN(NumberParser.round(Double.NaN)));
        // roundToDecimals works on text: "2.345" becomes "2.35", "7" is padded to "7.0", and
        // non-numeric text is returned unchanged.
        assertEquals("2.35", NumberParser.roundToDecimals("2.345", 2));
        assertEquals("7.0", NumberParser.roundToDecimals("7", 1));
        assertEquals("n/a", NumberParser.roundToDecimals("n/a", 2));
    }

    @Test
    public void planeDistancesAndAzimuths() {
        // Arguments are north, east: a 3-4-5 triangle gives distance 5 and azimuth atan2(4, 3) =
        // 53.13°.
        assertEquals(5, NumberParser.distance(0, 0, 3, 4), 1e-12);
        assertEquals(53.130102, NumberParser.azimuth(0, 0, 3, 4), 1e-6);
        // Due west comes back as 270, not -90, so azimuths lie in 0 to 360.
        assertEquals(270, NumberParser.azimuth(0, 0, 0, -1), 1e-12);
        DistanceResult r = new DistanceResult();
        // P1 (0,0), P2 (10,0), P3 (4,3): the foot of the perpendicular is 4 from P1 and 6 from P2,
        // the offset is 3, and P3 is 5 from P1.
        assertTrue(NumberParser.calculateOffsetDistances(0, 0, 10, 0, 4, 3, r));
        assertEquals(5, r.startDistance, 1e-12);
        assertEquals(4, r.startVerticalDistance, 1e-12);
        assertEquals(6, r.endVerticalDistance, 1e-12);
        assertEquals(3, r.offsetDistance, 1e-12);
        // P1 equal to P2 defines no line, so false.
        assertFalse(NumberParser.calculateOffsetDistances(1, 1, 1, 1, 4, 3, r));
        double[] a = new double[1];
        // P3 (3,-3) is 45° off the line P1→P2 on the negative side.
        assertTrue(NumberParser.calculateOffsetAngle(0, 0, 10, 0, 3, -3, a));
        assertEquals(-45, a[0], 1e-9);
        double[] n = new double[1], e = new double[1];
        // The diagonals of the square (0,0)-(2,2) and (0,2)-(2,0) cross at (1,1).
        assertTrue(NumberParser.intersectFourPoints(0, 0, 2, 2, 0, 2, 2, 0, n, e));
        assertEquals(1, n[0], 1e-12);
        assertEquals(1, e[0], 1e-12);
        // Both lines have direction (1,1), so they are parallel and do not meet.
        assertFalse(NumberParser.intersectFourPoints(0, 0, 1, 1, 0, 1, 1, 2, n, e));
        // Directions with azimuth 0 and 270 meet at 90°.
        assertTrue(NumberParser.computeIncludedAngle(0, 0, 1, 0, 0, 0, 0, -1, a));
        assertEquals(90, a[0], 1e-9);
    }

    @Test
    public void geodeticPositionsAndDistances() {
        double[] x = new double[1], y = new double[1], z = new double[1];
        // Latitude 0, longitude 90, height 100 lies on the y axis at 6378137 + 100.
        NumberParser.toWgs84(0, 90, 100, x, y, z);
        assertEquals(0, x[0], 1e-6);
        assertEquals(6378237, y[0], 1e-6);
        // At latitude 90 z equals the polar radius.
        NumberParser.toCartesian(90, 0, 0, x, y, z);
        assertEquals(6356752.314, z[0], 1e-3);
        // Same position and 100 apart in height, so the distance is 100.
        assertEquals(100, NumberParser.spatialDistance(30, 120, 0, 30, 120, 100), 1e-6);
        // The expected value is the chord of 1° on a sphere of radius 6378137, 2R·sin(0.5°).
        assertEquals(2 * 6378137 * Math.sin(Math.toRadians(0.5)), NumberParser.distance(0, 0, 0, 0, 1, 0), 1e-6);
    }

    @Test
    public void namesCountOnKeepingTheirPadding() {
        // Zero padding is kept: P009 plus 1 is P010; in the next line the true flag counts down to
        // P008.
        assertEquals("P010", NumberParser.incrementName("P009", 1, false));
        assertEquals("P008", NumberParser.formatPointName("P009", 1, true));
        // A name without digits gains a 1, and an empty name becomes "1".
        assertEquals("A1", NumberParser.incrementName("A", 1, false));
        assertEquals("1", NumberParser.incrementName("", 1, false));
        // A numeric tail is incremented; a non-numeric tail gets "-1" appended.
        assertEquals("code-4", NumberParser.incrementSuffix("code-3", 1));
        assertEquals("code-a-1", NumberParser.incrementSuffix("code-a", 1));
    }
}
