/*
 * Extends Vec2 with z and overrides duplicate, setFromArray, copy, clone and isValid so that each
 * covers all three components. The typed variants return Vec3 directly.
 */
package com.bratania.core;

import android.os.Build;

public class Vec3 extends Vec2 implements Cloneable {
	public double z;

	public Vec3() {
	}

	public Vec3(float x, float y, float z) {
		super(x, y);
		this.z = z;
	}

	public Vec3(double x, double y, double z) {
		super(x, y);
		this.z = z;
	}

	@Override
	public Vec2 duplicate() {
		return duplicate3();
	}

	public Vec3 duplicate3() {
		return new Vec3(x, y, z);
	}

	public Vec3 set3(double x, double y, double z) {
		super.set(x, y);
		this.z = z;
		return this;
	}

	@Override
	public Vec2 setFromArray(float[] array, int offset) {
		return setFromFloats(array, offset);
	}

	/**
	 * x and y come through Vec2's reader, then z from offset + 2, so the array needs at least
	 * offset + 3 elements.
	 */
	public Vec3 setFromFloats(float[] array, int offset) {
		super.setFromArray(array, offset);
		z = array[offset + 2];
		return this;
	}

	/**
	 * The cast holds because Object.clone keeps the runtime class Vec3.
	 */
	public Vec3 copyTyped() {
		return (Vec3) super.copy();
	}

	@Override
	public Vec2 copy() {
		return copyTyped();
	}

	@Override
	public Object clone() {
		return duplicate3();
	}

	public boolean isFinite3() {
		return Build.VERSION.SDK_INT >= Build.VERSION_CODES.N
			? Double.isFinite(x) && Double.isFinite(y) && Double.isFinite(z)
			: isFiniteNumber(x) && isFiniteNumber(y) && isFiniteNumber(z);
	}

	/**
	 * A vector with finite x and y but a NaN z is invalid here, though Vec2's check alone would
	 * accept it.
	 */
	@Override
	public boolean isValid() {
		return isFinite3();
	}
}
