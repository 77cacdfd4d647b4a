package com.bratania.mapoverlay;

import com.pellatec.coordconvert.xyhCoord;

import java.util.ArrayList;

/**
 * Area and perimeter of the closed polygon through the points added, in their order
 * (north/east of a plane coordinate, or of the ground under a tap on the map).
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

    /** A tap on the map panel at pixel x, y, kept as the ground north/east under it. */
    public void addPoint(float x, float y) {
        double[] n = new double[1], e = new double[1];
        MapProjector.getInstance().toMapCoords(x, y, n, e);
        vertices.add(new double[] {n[0], e[0]});
    }

    public void clear() {
        vertices.clear();
    }

    /** The points as north/east pairs, in the order added. */
    public ArrayList<double[]> getPoints() {
        return vertices;
    }

    /** Length of the open path through the points. */
    public double getLength() {
        double sum = 0;
        for (int i = 1; i < vertices.size(); i++)
            sum += Math.hypot(vertices.get(i)[0] - vertices.get(i - 1)[0], vertices.get(i)[1] - vertices.get(i - 1)[1]);
        return sum;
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
