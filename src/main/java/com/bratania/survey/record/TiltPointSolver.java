package com.bratania.survey.record;

import com.pellatec.coordconvert.xyhCoord;

/**
 * Finds the pole tip from tilted shots. Each shot puts the tip on a circle of its radius around
 * the antenna (x north, y east); the tip lies opposite the azimuth the pole leans to.
 */
public class TiltPointSolver {
    /** Largest accepted gap, in degrees, between a root's direction and the leaning azimuth. */
    static final double MAX_AZIMUTH_DEVIATION = 45.0;

    /**
     * Intersects the two circles and keeps the root that agrees with both azimuths. Returns 0 when
     * the circles do not meet, 1 when neither root agrees with the azimuths, 2 with out set.
     */
    public int solveFromTwoPoints(TiltPoint a, TiltPoint b, xyhCoord out) {
        double dx = b.x - a.x, dy = b.y - a.y;
        double d = Math.hypot(dx, dy);
        if (d < 1e-9 || d > a.radius + b.radius || d < Math.abs(a.radius - b.radius))
            return 0;
        double along = (a.radius * a.radius - b.radius * b.radius + d * d) / (2 * d);
        double across = Math.sqrt(Math.max(0, a.radius * a.radius - along * along));
        double mx = a.x + along * dx / d, my = a.y + along * dy / d;
        double[][] roots = {{mx - across * dy / d, my + across * dx / d}, {mx + across * dy / d, my - across * dx / d}};
        int best = -1;
        double bestDev = Double.MAX_VALUE;
        for (int i = 0; i < 2; i++) {
            double dev = Math.max(deviation(a, roots[i]), deviation(b, roots[i]));
            if (dev < bestDev) {
                bestDev = dev;
                best = i;
            }
        }
        if (bestDev > MAX_AZIMUTH_DEVIATION)
            return 1;
        out.setDx(roots[best][0]);
        out.setDy(roots[best][1]);
        out.setDh((a.height + b.height) / 2);
        return 2;
    }

    /**
     * Least-squares meeting point of three circles: the differences of the circle equations give
     * two linear equations in the tip's position. False when the centres lie on one line.
     */
    public boolean solveFromThreePoints(TiltPoint a, TiltPoint b, TiltPoint c, xyhCoord out) {
        double a11 = 2 * (b.x - a.x), a12 = 2 * (b.y - a.y);
        double a21 = 2 * (c.x - a.x), a22 = 2 * (c.y - a.y);
        double r1 = a.radius * a.radius - b.radius * b.radius + b.x * b.x - a.x * a.x + b.y * b.y - a.y * a.y;
        double r2 = a.radius * a.radius - c.radius * c.radius + c.x * c.x - a.x * a.x + c.y * c.y - a.y * a.y;
        double det = a11 * a22 - a12 * a21;
        if (Math.abs(det) < 1e-9)
            return false;
        out.setDx((r1 * a22 - a12 * r2) / det);
        out.setDy((a11 * r2 - r1 * a21) / det);
        out.setDh((a.height + b.height + c.height) / 3);
        return true;
    }

    /** Degrees between the direction antenna→root and the direction opposite the lean. */
    private static double deviation(TiltPoint p, double[] root) {
        double toRoot = Math.toDegrees(Math.atan2(root[1] - p.y, root[0] - p.x));
        double diff = Math.abs(((toRoot - (p.azimuth + 180)) % 360 + 540) % 360 - 180);
        return diff;
    }
}
