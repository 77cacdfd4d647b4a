package com.bratania.mapoverlay;

import com.pellatec.coordconvert.xyhCoord;

import java.util.ArrayList;

/**
 * Area and perimeter of the closed polygon through the points added, in their order
 * (north/east of a plane coordinate, or the x/y of a tap on the map).
 */
public class AreaCalculator {
    private static final AreaCalculator instance = new AreaCalculator();
    private final ArrayList<double[]> vertices = new ArrayList<double[]>();

    public static AreaCalculator getInstance() {
        return instance;
    }

    public void addPoint(xyhCoord coord) {
        vertices.add(new double[] {coord.getDx(), coord.getDy()});
    }

    public void addPoint(float x, float y) {
        vertices.add(new double[] {x, y});
    }

    /** Shoelace formula, as a positive value whatever the direction of travel. */
    public double getArea() {
        double sum = 0;
        for (int i = 0; i < vertices.size(); i++) {
            double[] p = vertices.get(i), q = vertices.get((i + 1) % vertices.size());
            sum += p[0] * q[1] - q[0] * p[1];
        }
        return Math.abs(sum) / 2;
    }

    /** Length of the closed outline, the last point joined back to the first. */
    public double getPerimeter() {
        double sum = 0;
        for (int i = 0; i < vertices.size(); i++) {
            double[] p = vertices.get(i), q = vertices.get((i + 1) % vertices.size());
            sum += Math.hypot(q[0] - p[0], q[1] - p[1]);
        }
        return vertices.size() < 2 ? 0 : sum;
    }
}
