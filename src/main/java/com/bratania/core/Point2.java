/*
 * Mutable 2D point with public x and y, both zero by default.
 */
package com.bratania.core;

public class Point2 implements Cloneable {
	public double x;
	public double y;

	public Point2() {
	}

	public Point2(double x, double y) {
		this.x = x;
		this.y = y;
	}
}
