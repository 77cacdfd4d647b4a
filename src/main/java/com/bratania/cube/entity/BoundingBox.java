/*
 * Tracks an axis-aligned 2D rectangle that grows to cover points and other boxes. The empty flag
 * means no extent has been taken in yet, and a separate dirty flag is never touched by growth.
 * Every growing call works in place and returns this, so calls can be chained. copy, clone and the
 * copy constructor all build a new box through copyFrom.
 */
package com.bratania.cube.entity;

public class BoundingBox {

    public double minX;
    public double minY;
    public double maxX;
    public double maxY;
    /**
     * True until the first point or non-empty box arrives; while it is set, the four coordinates
     * carry no meaning.
     */
    public boolean empty;
    /**
     * Only updateDirty, clearDirty and copyFrom change it; updateDirty sets it to the inverse of
     * empty.
     */
    public boolean dirty;

    @Override
    public Object clone() {
        return this.copy();
    }

    /**
     * @param copy
     */
    public BoundingBox(BoundingBox copy) {
        copyFrom(copy);
    }

    public BoundingBox() {
        reset();
        clearDirty();
    }

    /**
     * @param copy
     */
    public BoundingBox copyFrom(BoundingBox copy) {
        minX = copy.minX;
        minY = copy.minY;
        maxX = copy.maxX;
        maxY = copy.maxY;
        empty = copy.empty;
        dirty = copy.dirty;

        return this;
    }

    public void reset() {
        minX = minY = maxX = maxY = 0;
        empty = true;
    }

    public void clearDirty() {
        dirty = false;
    }

    public boolean updateDirty() {
        dirty = (!empty);
        return dirty;
    }

    /**
     * @param x
     * @param y
     * @return
     */
    public BoundingBox includePoint(double x, double y) {
        // The first point sets both corners, so a single point gives a box of zero size.
        if (empty) {
            minX = maxX = x;
            minY = maxY = y;
            empty = false;
        } else {
            if (x < minX) {
                minX = x;
            } else if (x > maxX) {
                maxX = x;
            }
            if (y < minY) {
                minY = y;
            } else if (y > maxY) {
                maxY = y;
            }
        }

        return this;
    }

    /**
     * @param z
     * @return
     */
    public BoundingBox unionWith(BoundingBox z) {
        // An empty side adds nothing. If only this box is empty, it takes every field of z,
        // including z's dirty flag.
        if (empty && z.empty) {
            return this;
        }

        if (empty) {
            copyFrom(z);
        } else if (!z.empty) {
            if (z.minX < minX) {
                minX = z.minX;
            }
            if (z.maxX > maxX) {
                maxX = z.maxX;
            }
            if (z.minY < minY) {
                minY = z.minY;
            }
            if (z.maxY > maxY) {
                maxY = z.maxY;
            }
        }

        return this;
    }

    /**
     * @return
     */
    public BoundingBox copy() {
        return new BoundingBox(this);
    }

}
