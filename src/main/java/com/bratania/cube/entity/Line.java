/*
 * Represents a 2D line as normalX·x + normalY·y + offset = 0 with a unit normal. The line is built
 * from two points, can be turned or moved through a point, and can drop a point onto itself.
 */
package com.bratania.cube.entity;

import com.bratania.core.Vec2;

public final class Line {

    public double normalX;
    public double normalY;
    public double offset;

    /**
     * aX + bY + c = 0
     */
    public Line() {
        normalX = normalY = offset = 0;
    }

    public Line(Line line) {
        normalX = line.normalX;
        normalY = line.normalY;
        offset = line.offset;
    }

    public void copyFrom(Line line) {
        normalX = line.normalX;
        normalY = line.normalY;
        offset = line.offset;
    }

    /**
     * Example: p1=(0,0) and p2=(1,0) give normal (0,1) of length 1 and offset 0, which is the line
     * y=0. Coincident points give length 0, an all-zero line and false.
     */
    public boolean setFromPoints(Vec2 p1, Vec2 p2) {
        normalX = p1.y - p2.y;
        normalY = p2.x - p1.x;

        offset = Math.sqrt(normalX * normalX + normalY * normalY);
        if (offset != 0) {
            normalX /= offset;
            normalY /= offset;
            offset = -(normalX * p1.x + normalY * p1.y);
            return true;
        } else {
            normalX = normalY = offset = 0;
            return false;
        }
    }

    public boolean perpendicularThrough(Vec2 p) {
        double temp;

        temp = normalX;
        // A quarter turn of the normal keeps its unit length, and the new offset makes the line
        // pass through p, perpendicular to the old one.
        normalX = -normalY;
        normalY = temp;

        offset = -(normalX * p.x + normalY * p.y);

        return true;
    }

    public boolean passThrough(Vec2 p) {
        Line temp = new Line(this);

        if (!temp.perpendicularThrough(p)) {
            return false;
        }

        // Two quarter turns reverse the normal, so the result is parallel to the original line and
        // passes through p.
        if (!temp.perpendicularThrough(p)) {
            return false;
        }

        copyFrom(temp);
        return true;
    }

    public void reflectPoint(Vec2 src, Vec2 dest) {
        // Caching src.x lets dest be the same object as src. With a unit normal this gives the
        // foot of the perpendicular: line y=0 and src (3,5) give dest (3,0).
        double cx = src.x;
        dest.x = normalY * normalY * cx - normalX * normalY * src.y - normalX * offset;
        dest.y = normalX * normalX * src.y - normalX * normalY * cx - normalY * offset;
    }
}
