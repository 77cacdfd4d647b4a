/*
 * Mutable north/east pair; both values start at zero.
 */
package com.bratania.survey.stakeout;

public class PointCoord {
    public double north = 0.0;
    public double east = 0.0;
}
