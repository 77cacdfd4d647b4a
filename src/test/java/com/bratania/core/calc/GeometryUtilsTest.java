/*
 * Checks conversions between arc seconds, radians and degrees, and that convertAngle takes its
 * input in arc seconds. It also checks a vector's angle and a rotation about a centre.
 */
package com.bratania.core.calc;

import static org.junit.Assert.*;

import com.bratania.core.Vec2;
import org.junit.Test;

public class GeometryUtilsTest {
    @Test
    public void rotationsAreKeptInArcSeconds() {
        // 3600 seconds make one degree, which is π/180 radians.
        assertEquals(Math.PI / 180, GeometryUtils.secondsToRadians(3600), 1e-15);
        assertEquals(-2.587, GeometryUtils.radiansToSeconds(GeometryUtils.toRadians(-2.587)), 1e-12);
        assertEquals(GeometryUtils.secondsToRadians(-0.3), GeometryUtils.convertAngle(-0.3), 0);
        // The vector from (1, 1) to (1, 3) is (0, 2), straight along y, so its angle is 90
        // degrees.
        assertEquals(90, GeometryUtils.toDegrees(GeometryUtils.angleOf(new Vec2(1.0, 1.0), new Vec2(1.0, 3.0))), 1e-12);
        // (3, 2) turned half a turn about (1, 1) lands on (-1, 0).
        assertEquals(-1, GeometryUtils.rotateX(3, 2, 1, 1, -1, 0), 1e-12);
        assertEquals(0, GeometryUtils.rotatePointY(3, 2, 1, 1, -1, 0), 1e-12);
    }
}
