package com.bratania.cube.config;

/**
 * Offsets of a base change correction: geodetic (latitude, longitude, altitude) and plane (x, y, h).
 */
public class CorrectionOffset {
	public double dLatitude;
	public double dLongitude;
	public double dAltitude;
	public double dx;
	public double dy;
	public double dh;
}
