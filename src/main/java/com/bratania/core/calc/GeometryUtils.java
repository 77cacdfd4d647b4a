package com.bratania.core.calc;

import com.bratania.core.Vec2;

/**
 * Angle unit conversions and plane rotations shared by the datum, CAD and DXF code. Rotation
 * angles of datum transformations are kept in arc seconds.
 */
public final class GeometryUtils {

	private static final double SECONDS_PER_RADIAN = 180.0d * 3600.0d / Math.PI;

	public static double secondsToRadians(double seconds) {
		return seconds / SECONDS_PER_RADIAN;
	}

	public static double radiansToSeconds(double radians) {
		return radians * SECONDS_PER_RADIAN;
	}

	/** A stored rotation in arc seconds to radians. */
	public static double toRadians(double seconds) {
		return secondsToRadians(seconds);
	}

	public static double convertAngle(double seconds) {
		return secondsToRadians(seconds);
	}

	public static double toDegrees(double radians) {
		return Math.toDegrees(radians);
	}

	/** Direction from center to p in radians, counterclockwise from the x axis. */
	public static double angleOf(Vec2 center, Vec2 p) {
		return Math.atan2(p.y - center.y, p.x - center.x);
	}

	/** x of point (x, y) turned about (cx, cy) by the angle whose cosine and sine are given. */
	public static double rotateX(double x, double y, double cx, double cy, double cos, double sin) {
		return cx + (x - cx) * cos - (y - cy) * sin;
	}

	/** y of point (x, y) turned about (cx, cy) by the angle whose cosine and sine are given. */
	public static double rotateY(double x, double y, double cx, double cy, double cos, double sin) {
		return cy + (x - cx) * sin + (y - cy) * cos;
	}

	public static double rotatePointX(double x, double y, double cx, double cy, double cos, double sin) {
		return rotateX(x, y, cx, cy, cos, sin);
	}

	public static double rotatePointY(double x, double y, double cx, double cy, double cos, double sin) {
		return rotateY(x, y, cx, cy, cos, sin);
	}
}
