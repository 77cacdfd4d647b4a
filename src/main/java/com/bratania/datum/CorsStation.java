package com.bratania.datum;

/**
 * Shifts (metres) and rotations of an EllipsoidProjection.
 */
public class CorsStation {
    public double dx;
    public double dy;
    public double dz;
    public double rx;
    public double ry;
    public double rz;
}
