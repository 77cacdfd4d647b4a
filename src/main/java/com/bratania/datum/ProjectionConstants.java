/*
 * Holds three angles that the static initialiser computes once by passing fixed values through
 * GeometryUtils.convertAngle; instances carry no state.
 */
package com.bratania.datum;

import com.bratania.core.calc.GeometryUtils;

public final class ProjectionConstants {
	public static final double alpha;
	public static final double beta;
	public static final double gamma;

	public ProjectionConstants() {
	}

	static {
		alpha = GeometryUtils.convertAngle(-0.316647);
		beta = GeometryUtils.convertAngle(-0.106728);
		gamma = GeometryUtils.convertAngle(-0.378279);
	}
}
