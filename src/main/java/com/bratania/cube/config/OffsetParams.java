package com.bratania.cube.config;

/**
 * Distance-meter offsets kept by SettingsManager (LaicaCorrectPar.cfg): height offset, distance
 * difference, incline angle difference and raw (yaw) angle difference.
 */
public class OffsetParams {
	public double height;
	public double diffDist;
	public double diffAngle;
	public double rawDiffAngle;
}
