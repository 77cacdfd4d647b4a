package com.bratania.survey.record;

/**
 * One tilted shot of RecordTiltPointActivity: the antenna's plane position, the azimuth the pole
 * leans to, the radius of the circle the pole tip lies on (L·sin θ), the ground height and the
 * slot it was collected for.
 */
public class TiltPoint {
    public double x;
    public double y;
    public double azimuth;
    public double radius;
    public double height;
    public int index;
}
