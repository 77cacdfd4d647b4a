package com.bratania.datum;

/**
 * Shifts (metres) and rotations of a SixProjection.
 */
public class SixParams {
    public double dx;
    public double dy;
    public double dz;
    public double rx;
    public double ry;
    public double rz;
}
