/*
 * Record contract for projections: set a target ellipsoid, report the projection type and reset.
 */
package com.bratania.datum;

public interface ProjectionDef extends Record {
	boolean setTarget(EllipsoidRecord target);
	ProjectionType getType();
	boolean reset();
}
