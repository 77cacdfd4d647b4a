/*
 * Extends the three-point circle with start and end angles measured from the center to p1 and to
 * p3, recomputed after every setPoints call. The direction comes from GeometryUtil.signOfTurn on
 * p1, p3 and p2. A closed or invalid arc is stored as a full counterclockwise turn.
 */
package com.bratania.cube.entity;

import com.bratania.core.Vec2;

public class ThreePointArc extends ThreePointCircle {

    public double startAngle = 0;
    public double endAngle = 6.283185307179586 /* 2 PI */;
    public double endAngleRaw;
    public boolean clockwise = false;

    ThreePointArc() {
        super();
    }

    @Override
    public void setPoints(Vec2 p1, Vec2 p2, Vec2 p3) {
        super.setPoints(p1, p2, p3);
        computeAngles();
    }

    @Override
    public void setPoints(float[] f) {
        super.setPoints(f);
        computeAngles();
    }

    public double getSweep() {
        if (valid) {
            // Example: a start of 0 and an end of π/2 give a sweep of 0.5π counterclockwise or
            // 1.5π clockwise. An invalid circle has a sweep of 0.
            double off = Math.abs(startAngle - endAngle) % 6.283185307179586;

            return ((clockwise) ? (6.283185307179586 - off) : off);
        } else {
            return 0;
        }
    }

    protected void computeAngles() {
        if (valid) {
            double aStart, aEnd, z;
            Vec2 c = this.center;

            aStart = p1.x - c.x;
            z = p1.y - c.y;

            if (aStart != 0) {
                aStart = Math.atan2(z, aStart);
            } else {
                aStart = (z < 0) ? -1.5707963267948966 : 1.5707963267948966;
            }

            aEnd = p3.x - c.x;
            z = p3.y - c.y;

            if (aEnd != 0) {
                aEnd = Math.atan2(z, aEnd);
            } else {
                aEnd = (z < 0) ? -1.5707963267948966 : 1.5707963267948966;
            }

            startAngle = aStart;
            endAngleRaw = aEnd;

            // Adding 2π keeps endAngle above startAngle, so end minus start lies in (0, 2π].
            // endAngleRaw keeps the plain atan2 value.
            if (aStart < aEnd) {
                endAngle = aEnd;
            } else {
                endAngle = aEnd + 6.283185307179586;
            }

            // When p1 and p3 lie within 1e-4 of each other on both axes, the arc is treated as a
            // full counterclockwise circle.
            if ((Math.abs(this.p1.x - this.p3.x) < 0.0001)
                    &&
                    (Math.abs(this.p1.y - this.p3.y) < 0.0001)) {
                clockwise = false;
                endAngle = startAngle + 6.283185307179586;
            } else if (GeometryUtil.signOfTurn(this.p1, this.p3, this.p2, 0.00000001) == -1) {
                clockwise = false;
            } else {
                clockwise = true;
            }
        } else {
            // An invalid circle resets the arc to a full counterclockwise turn.
            startAngle = 0;
            endAngle = 6.283185307179586;
            endAngleRaw = 6.283185307179586;
            clockwise = false;
        }
    }
}
