/*
 * Finds the circle through three points by intersecting the perpendicular bisectors of p1–p2 and
 * p2–p3. It can also take a center and radius and place three points on that circle. valid is
 * cleared before each computation and set only once a center is found. Degenerate input therefore
 * leaves valid false, with center and radius keeping their earlier values.
 */
package com.bratania.cube.entity;

import com.bratania.core.Vec2;

public class ThreePointCircle {

    public Vec2 center;

    public Vec2 p1;
    public Vec2 p2;
    public Vec2 p3;

    public double radius = 0;
    public boolean valid = false;

    public ThreePointCircle() {
        center = new Vec2();

        p1 = new Vec2();
        p2 = new Vec2();
        p3 = new Vec2();
    }

    public void setCenterAndRadius(double x, double y, double r) {
        center.x = x;
        center.y = y;
        radius = r;
        valid = false;
        updatePoints();
    }

    public void setPoints(Vec2 p1, Vec2 p2, Vec2 p3) {
        this.p1.set(p1);
        this.p2.set(p2);
        this.p3.set(p3);
        valid = false;
        computeCircumcircle();
    }

    /**
     * @param f Flat point array f[] = { p1.x, p1.y, p2.x, p2.y, p3.x, p3.y }
     */
    public void setPoints(float[] f) {
        p1.set(f[0], f[1]);
        p2.set(f[2], f[3]);
        p3.set(f[4], f[5]);
        valid = false;
        computeCircumcircle();
    }

    protected void updatePoints() {
        // Puts p1 and p2 at the left and right ends of the horizontal diameter and p3 at the top.
        // Example: center (0,0) with r 2 gives (−2,0), (2,0) and (0,2).
        p1.x = center.x - radius;
        p1.y = center.y;
        p2.x = center.x + radius;
        p2.y = center.y;
        p3.x = center.x;
        p3.y = center.y + radius;
        valid = true;
    }

    /**
     * Calculate the circumcircle of the three points.
     *
     * @return
     */
    protected boolean computeCircumcircle() {
        try {
            // Working relative to the smallest coordinates keeps the numbers small. The offset is
            // added back to the center at the end.
            double _minx = Math.min(p1.x, Math.min(p2.x, p3.x));
            double _miny = Math.min(p1.y, Math.min(p2.y, p3.y));
            double ax = p1.x - _minx;
            double ay = p1.y - _miny;
            double bx = p2.x - _minx;
            double by = p2.y - _miny;
            double cx = p3.x - _minx;
            double cy = p3.y - _miny;
            double m1 = (by - ay);
            double m2 = (cy - by);

            // When p1–p2 is nearly horizontal, its bisector is the vertical line x = (ax+bx)/2,
            // which is put into the bisector of p2–p3. Example: (0,0), (2,0), (0,2) give center
            // (1,1) and radius √2.
            if (Math.abs(m1) < 0.00000001 /* 1e-8 */) {
                if (m2 == 0) {
                    return false;
                }

                center.x = (ax + bx) / 2;
                center.y = -(cx - bx) / m2 * (center.x - (cx + bx) / 2) + (cy + by) / 2;
            } else if (Math.abs(m2) < 0.00000001 /* 1e-8 */) {
                if (m1 == 0) {
                    return false;
                }

                center.x = (cx + bx) / 2;
                center.y = -(bx - ax) / m1 * (center.x - (ax + bx) / 2) + (ay + by) / 2;
            } else {
                if ((m1 == 0) || (m2 == 0)) {
                    return false;
                }

                if (m1 == 0) {
                    return false;
                }

                // Turns the two rises into the bisector slopes, which are the negative reciprocals
                // of the segment slopes.
                m1 = -(bx - ax) / m1;
                m2 = -(cx - bx) / m2;

                double x1 = (ax + bx) / 2;
                double x2 = (bx + cx) / 2;
                double y1 = (ay + by) / 2;
                double y2 = (by + cy) / 2;

                if ((m1 - m2) == 0) {
                    m1 = 0.001;
                }

                // Solves m1(x − x1) + y1 = m2(x − x2) + y2 for x, then puts x back into the first
                // bisector to get y.
                center.x = (m1 * x1 - m2 * x2 + y2 - y1) / (m1 - m2);
                center.y = m1 * (center.x - x1) + y1;
            }

            double dx = bx - center.x;
            double dy = by - center.y;

            // The radius is the distance from the center to p2, measured before translating back
            // so both points are in the same frame.
            radius = Math.sqrt(dx * dx + dy * dy);
            center.x += _minx;
            center.y += _miny;
            valid = true;
        } catch (Exception e) {
            // An exception leaves valid false, as the caller set it.
            e.printStackTrace();
        }

        return valid;
    }
}
