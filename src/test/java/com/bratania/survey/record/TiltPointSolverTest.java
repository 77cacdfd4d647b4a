/*
 * Checks the tilt-point solver against hand-built shots, each an antenna position with an azimuth,
 * a radius and a height. The two-shot solver returns how many circle intersections it accepted and
 * writes the tip into the output coordinate, while the three-shot solver returns whether the three
 * circles meet.
 */
package com.bratania.survey.record;

import static org.junit.Assert.*;

import com.pellatec.coordconvert.xyhCoord;
import org.junit.Test;

public class TiltPointSolverTest {
    private static TiltPoint shot(double x, double y, double azimuth, double radius, double h) {
        TiltPoint p = new TiltPoint();
        p.x = x; p.y = y; p.azimuth = azimuth; p.radius = radius; p.height = h;
        return p;
    }

    @Test
    public void twoShotsPickTheRootOppositeTheLean() {
        TiltPointSolver s = new TiltPointSolver();
        xyhCoord out = new xyhCoord();
        // tip at (0,0): antennas 1 m north (leaning north, 0°) and 1 m east (leaning east, 90°)
        assertEquals(2, s.solveFromTwoPoints(shot(1, 0, 0, 1, 10), shot(0, 1, 90, 1, 12), out));
        assertEquals(0, out.getDx(), 1e-9);
        assertEquals(0, out.getDy(), 1e-9);
        assertEquals(11, out.getDh(), 1e-9);
        // leaning the other way agrees with neither root
        assertEquals(1, s.solveFromTwoPoints(shot(1, 0, 180, 1, 10), shot(0, 1, 270, 1, 10), out));
        // circles too far apart
        assertEquals(0, s.solveFromTwoPoints(shot(5, 0, 0, 1, 10), shot(0, 5, 90, 1, 10), out));
    }

    @Test
    public void threeShotsMeetAtTheTip() {
        TiltPointSolver s = new TiltPointSolver();
        xyhCoord out = new xyhCoord();
        // Each centre lies exactly its radius from (100, 50), at 1 m, 2 m and 3 m, so all three
        // circles pass through that point.
        assertTrue(s.solveFromThreePoints(shot(101, 50, 0, 1, 3), shot(100, 52, 90, 2, 3), shot(97, 50, 180, 3, 6), out));
        assertEquals(100, out.getDx(), 1e-9);
        assertEquals(50, out.getDy(), 1e-9);
        assertEquals(4, out.getDh(), 1e-9);
        // The three centres lie on one line along x, and the solver reports false for them.
        assertFalse(s.solveFromThreePoints(shot(0, 0, 0, 1, 0), shot(1, 0, 0, 1, 0), shot(2, 0, 0, 1, 0), out));
    }
}
