/*
 * JUnit checks of AngleConverter.formatAngle and parseAngle for format codes 0 to 5. They cover
 * the text each code writes, round trips, signs, empty input, and the carry when rounded seconds
 * reach sixty.
 */
package com.bratania.base;

import static org.junit.Assert.*;

import org.junit.Test;

public class AngleConverterTest {
    /**
     * 30°15′07.5″, about 30.25208 in decimal degrees.
     */
    private static final double ANGLE = 30 + 15 / 60.0 + 7.5 / 3600;

    @Test
    public void eachFormatWritesAndReadsBack() {
        // Code 0 packs degrees, minutes and seconds as DDD.MMSSs, so this angle writes as 30.15075
        // rather than 30.25208.
        assertEquals("30.15075", AngleConverter.formatAngle(ANGLE, 0, 1));
        assertEquals("30:15:07.5", AngleConverter.formatAngle(ANGLE, 1, 1));
        assertEquals("030°15′07.5″", AngleConverter.formatAngle(ANGLE, 2, 1));
        assertEquals("-30.15075", AngleConverter.formatAngle(-ANGLE, 0, 1));
        // Code 4 writes arc seconds: 0.5° is 1800.
        assertEquals("1800.0", AngleConverter.formatAngle(0.5, 4, 1));
        for (int code = 0; code <= 5; code++) {
            // With four decimals every code reads back within 1e-8 degrees.
            assertEquals(ANGLE, AngleConverter.parseAngle(AngleConverter.formatAngle(ANGLE, code, 4), code), 1e-8);
        }
        assertEquals(-ANGLE, AngleConverter.parseAngle("-30.15075", 0), 1e-9);
        assertEquals(0, AngleConverter.parseAngle("", 1), 0);
    }

    @Test
    public void secondsNearSixtyCarryIntoMinutesAndDegrees() {
        assertEquals("31.00000", AngleConverter.formatAngle(30 + 59 / 60.0 + 59.99999 / 3600, 0, 0));
        assertEquals("30:16:00.0", AngleConverter.formatAngle(30 + 15 / 60.0 + 59.99999 / 3600, 1, 1));
    }

    @Test
    public void secondsRoundingToSixtyCarry() {
        // 59.96″ at one decimal rounds to 60.0 and must carry to 16′00.0.
        assertEquals("30:16:00.0", AngleConverter.formatAngle(30 + 15 / 60.0 + 59.96 / 3600, 1, 1));
    }

    @Test
    public void negativeAnglesReadBackInColonAndUnitFormats() {
        assertEquals(-ANGLE, AngleConverter.parseAngle("-30:15:07.5", 1), 1e-9);
        assertEquals(-ANGLE, AngleConverter.parseAngle(AngleConverter.formatAngle(-ANGLE, 2, 1), 2), 1e-9);
    }
}
