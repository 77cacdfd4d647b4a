/*
 * Holds WGS84 ellipsoid values as squares; the second eccentricity squared is derived from the
 * first as e²/(1−e²).
 */
package com.bratania.project;

public final class EllipsoidConstants {

	// WGS84椭球参数
	public static final double semiMajorAxisSquared  = Math.pow(6378137, 2);        // 长半径的平方
	public static final double eccentricitySquared   = Math.pow(0.081819190842622, 2); // 第一偏心率的平方
	public static final double secondEccentricitySquared = eccentricitySquared / (1 - eccentricitySquared);
}
