/*
 * Represents a non-vertical plane as a unit normal plus an offset held in PlaneState, built from
 * three points or from a height, and evaluates its height at any x,y. The normal is the cross
 * product of two triangle edges. A normal with almost no z part marks the plane invalid, and zAt
 * then returns 0.
 */
package com.bratania.core;

public final class Plane {
	protected PlaneState state;

	public Plane() {
		state = new PlaneState(this);
	}

	public Plane(Vec3 pt0, Vec3 pt1, Vec3 pt2) {
		this();
		setFromPoints(pt0, pt1, pt2);
	}

	//--- Static helpers

	protected static final boolean triangleNormal(Vec3 p1, Vec3 p2,
			Vec3 p3, Vec3 normal) {
		try {
			// Edges p1→p2 and p1→p3; their cross product is the normal before it is scaled to unit
			// length.
			double Vx1 = p2.x - p1.x;
			double Vy1 = p2.y - p1.y;
			double Vz1 = p2.z - p1.z;

			double Vx2 = p3.x - p1.x;
			double Vy2 = p3.y - p1.y;
			double Vz2 = p3.z - p1.z;

			normal.x = Vy1 * Vz2 - Vz1 * Vy2;
			normal.y = Vz1 * Vx2 - Vx1 * Vz2;
			normal.z = Vx1 * Vy2 - Vy1 * Vx2;

			//Normálvektor normálása
			double d = Math.sqrt(Math.pow(normal.x, 2) +
				Math.pow(normal.y, 2) + Math.pow(normal.z, 2));

			// Collinear or coincident points give a zero-length normal; the method returns false
			// and leaves normal unscaled.
			if (d == 0d) return false;
			normal.x /= d;
			normal.y /= d;
			normal.z /= d;

			return true;
		} catch (Exception ex) {
			ex.printStackTrace();
			return false;
		}
	}

	protected static final boolean triangleNormalFromCoords(double x1, double y1, double z1,
			double x2, double y2, double z2, double x3, double y3, double z3, Vec3 normal) {
		// Same computation as triangleNormal, taken from raw coordinates.
		double Vx1 = x2 - x1;
		double Vy1 = y2 - y1;
		double Vz1 = z2 - z1;

		double Vx2 = x3 - x1;
		double Vy2 = y3 - y1;
		double Vz2 = z3 - z1;

		try {
			normal.x = Vy1 * Vz2 - Vz1 * Vy2;
			normal.y = Vz1 * Vx2 - Vx1 * Vz2;
			normal.z = Vx1 * Vy2 - Vy1 * Vx2;

			//Normálvektor normálása
			double d = Math.sqrt(Math.pow(normal.x, 2) +
				Math.pow(normal.y, 2) + Math.pow(normal.z, 2));

			if (d == 0d) return false;
			normal.x /= d;
			normal.y /= d;
			normal.z /= d;

			return true;
		} catch (Exception ex) {
			ex.printStackTrace();
			return false;
		}
	}

	public boolean isValid() {
		return state.valid;
	}

	/**
	 * The three points at height z give normal (0,0,1) and offset z, so after setHorizontal(5) zAt
	 * returns 5 everywhere.
	 */
	public Plane setHorizontal(double z) {
		state.valid = triangleNormalFromCoords(0d, 0d, z,
			1d, 0d, z, 0d, 1d, z, state.normal);

		if (state.valid) {
			state.valid = Math.abs(state.normal.z) > 1e-8d;
			if (state.valid)
				state.offset = state.normal.z * z;
		}

		return this;
	}

	/**
	 * Vertical planes, whose normal z is within 1e-8 of zero, are rejected because zAt divides by
	 * it. offset is normal·pt0, so normal·p = offset for every point p on the plane.
	 */
	public Plane setFromPoints(Vec3 pt0, Vec3 pt1, Vec3 pt2) {
		state.valid = triangleNormal(pt0, pt1, pt2, state.normal);
		if (state.valid) {
			state.valid = Math.abs(state.normal.z) > 1e-8d;
			if (state.valid)
				state.offset = state.normal.x * pt0.x +
						state.normal.y * pt0.y + state.normal.z * pt0.z;
		}

		return this;
	}

	/**
	 * Solves n.x*x + n.y*y + n.z*z = offset for z. Example: normal (0.6,0,0.8) and offset 4 at
	 * x=1, y=0 give -(0.6-4)/0.8 = 4.25.
	 */
	public double zAt(double x, double y) {
		if (state.valid) {
			return (state.normal.z != 0d) ?
				-((state.normal.x * x + state.normal.y * y - state.offset) /
				state.normal.z) : 0d;
		} else {
			return 0d;
		}
	}
}
