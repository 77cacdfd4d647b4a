package com.bratania.tools;

/**
 * Distances of a point P3 from the line P1->P2: to P1 and P2, from P1 and P2 to the foot of the
 * perpendicular, and the perpendicular (offset) distance.
 */
public class DistanceResult {
    public double startDistance;
    public double endDistance;
    public double startVerticalDistance;
    public double endVerticalDistance;
    public double offsetDistance;
}
