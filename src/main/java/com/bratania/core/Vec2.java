/*
 * Mutable 2D vector with chaining setters that return this, copying, Euclidean distance and a
 * finiteness check. Vec3 overrides duplicate, copy, clone, setFromArray and isValid, so these
 * calls keep the z part even through a Vec2 reference.
 */
package com.bratania.core;

import android.os.Build;

public class Vec2 implements Cloneable {
	public double x;
	public double y;

	public Vec2() {
	}

	public Vec2(float x, float y) {
		this.x = x;
		this.y = y;
	}

	public Vec2(double x, double y) {
		this.x = x;
		this.y = y;
	}

	/**
	 * Builds a new Vec2 of exactly this class; clone delegates here.
	 */
	public Vec2 duplicate() {
		return new Vec2(x, y);
	}

	public Vec2 set(Vec2 v) {
		this.x = v.x;
		this.y = v.y;
		return this;
	}

	public Vec2 set(float x, float y) {
		this.x = x;
		this.y = y;
		return this;
	}

	public Vec2 set(double x, double y) {
		this.x = x;
		this.y = y;
		return this;
	}

	/**
	 * Reads two consecutive floats from offset on, so the array needs at least offset + 2
	 * elements.
	 */
	public Vec2 setFromArray(float[] array, int offset) {
		x = array[offset + 0];
		y = array[offset + 1];
		return this;
	}

	public double distanceTo(Vec2 other) {
		double dx = x - other.x;
		double dy = y - other.y;
		return Math.sqrt(dx * dx + dy * dy);
	}

	/**
	 * Uses Object.clone, which copies field by field and keeps the runtime class.
	 */
	public Vec2 copy() {
		try {
			return (Vec2) super.clone();
		} catch (CloneNotSupportedException e) {
			throw new RuntimeException(e);
		}
	}

	@Override
	public Object clone() {
		return duplicate();
	}

	/**
	 * Double.isFinite is only present from API level N; older devices fall back to the NaN and
	 * infinity checks.
	 */
	public boolean isFinite() {
		return Build.VERSION.SDK_INT >= Build.VERSION_CODES.N
			? Double.isFinite(x) && Double.isFinite(y)
			: isFiniteNumber(x) && isFiniteNumber(y);
	}

	public boolean isValid() {
		return isFinite();
	}

	protected static boolean isFiniteNumber(double value) {
		return !Double.isNaN(value) && !Double.isInfinite(value);
	}
}
