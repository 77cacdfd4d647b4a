/*
 * Holds a plane's unit normal, offset and validity flag; reset restores an invalid horizontal
 * state with normal (0,0,1) and offset 0.
 */
package com.bratania.core;

public final class PlaneState {
	public Vec3 normal;
	public double offset;
	public boolean valid;

	final Plane owner;

	public PlaneState(Plane planeOwner) {
		owner = planeOwner;
		normal = new Vec3();
		reset();
	}

	public final void reset() {
		valid = false;
		normal.y = normal.x = 0d;
		normal.z = 1d;
		offset = 0d;
	}
}
