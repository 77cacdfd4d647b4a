/*
 * Adds a public z coordinate to Point2 to make a mutable 3D point.
 */
package com.bratania.core;

public final class Point3 extends Point2 {
	public double z;

	public Point3() {
	}

	public Point3(double x, double y, double z) {
		super(x, y);
		this.z = z;
	}
}
