package com.bratania.datum;

/**
 * Shifts (metres) and rotations of a BursaProjection.
 */
public class BursaParams {
    public double dx;
    public double dy;
    public double dz;
    public double rx;
    public double ry;
    public double rz;
}
