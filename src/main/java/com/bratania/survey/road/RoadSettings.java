package com.bratania.survey.road;

/**
 * Pavement cross-section for construction stakeout: road width and shoulder widths (stored units)
 * and the side slopes as fractions (0.02 = 2 %).
 */
public class RoadSettings {
	public double roadWidth = 0d;
	public double leftShoulderWidth = 0d;
	public double rightShoulderWidth = 0d;
	public double leftSlope = 0d;
	public double rightSlope = 0d;
}
