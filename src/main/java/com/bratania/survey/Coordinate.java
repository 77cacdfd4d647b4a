/*
 * Mutable two-dimensional point holding a northing and an easting.
 */
package com.bratania.survey;

/**
 * 本类描述:二维坐标点<br>
 */
public class Coordinate {

    //北坐标(Y)
    public double nourthing;
    //东坐标(X)
    public double easting;

    /**
     * Easting comes first, so new Coordinate(5, 7).toString() gives "5.0,7.0".
     */
    public Coordinate(double x, double y) {
        this.nourthing = y;
        this.easting = x;
    }

    @Override
    public String toString() {
        return easting + "," + nourthing;
    }
}
