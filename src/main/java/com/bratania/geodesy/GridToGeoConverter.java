/*
 * Converts grid coordinates back to geodetic latitude and longitude on an ellipsoid given by its
 * semi-major axis and inverse flattening. The constructor fixes the ellipsoid, and inverseProject
 * computes both angles and stores them in fields that getLatitude and getLongitude then read. The
 * getters are only meaningful after inverseProject, and each call overwrites the previous result.
 * The latitude comes from a closed-form spherical estimate that an iterative loop then refines.
 */
package com.bratania.geodesy;

// Inverse oblique stereographic projection: origin 46°N 25°E, scale factor 0.99975,
// false easting and northing 500000 m. Results are in radians.
public final class GridToGeoConverter {
	private double latitude;
	private double longitude;
	private double semiMajorAxis;
	private double inverseFlattening;

	GridToGeoConverter(final double semiMajorAxis, final double inverseFlattening) {
		this.semiMajorAxis = semiMajorAxis;
		this.inverseFlattening = inverseFlattening;
	}

	public double getLatitude() {
		return this.latitude;
	}

	public double getLongitude() {
		return this.longitude;
	}

	public void inverseProject(final double gridX, final double gridY) {
		// Both results are cleared first, so the getters never return the previous point's values
		// while the new ones are being computed.
		this.longitude = this.latitude = 0.0;
		// projection origin, latitude 46° and longitude 25° in radians
		final double originLatitude = 0.8028514559173915;
		final double originLongitude = 0.4363323129985824;
		final double flattening = 1.0 / this.inverseFlattening;
		final double semiMinorAxis = this.semiMajorAxis * (1.0 - flattening);
		// The squared eccentricity is derived as (a² − b²)/a² with b = a(1 − f); for inverse
		// flattening 298.257222101, f ≈ 0.0033528 and e² ≈ 0.00669438.
		final double eccentricity = Math.sqrt((this.semiMajorAxis * this.semiMajorAxis - semiMinorAxis
				* semiMinorAxis)
				/ (this.semiMajorAxis * this.semiMajorAxis));
		final double eccentricity2 = eccentricity * eccentricity;
		final double var_vb = Math.sqrt(1.0 - (Math.sin(originLatitude) * eccentricity2 * Math
				.sin(originLatitude)));
		// The meridian radius at the origin is M = a(1 − e²)/W³. Since a/W is the normal radius N,
		// var_R_vb is the mean radius sqrt(M·N) of the conformal sphere.
		final double curvM_vb = this.semiMajorAxis * (1.0 - eccentricity2) / (var_vb * var_vb * var_vb);
		final double var_R_vb = Math.sqrt(curvM_vb * this.semiMajorAxis / var_vb);
		// n = sqrt(1 + e²cos⁴φ0/(1 − e²)) is the sphere constant; longitude differences on the
		// sphere are n times those on the ellipsoid.
		final double var_n_vb = Math.sqrt(Math.cos(originLatitude) * eccentricity2 * Math.cos(originLatitude)
				* Math.cos(originLatitude) * Math.cos(originLatitude) / (1.0 - eccentricity2) + 1.0);
		final double var_w_vb = (1.0 + Math.sin(originLatitude))
				/ (1.0 - Math.sin(originLatitude));
		final double var_v2 = Math.exp(Math.log((1.0 - (Math.sin(originLatitude) * eccentricity))
				/ (1.0 + (Math.sin(originLatitude) * eccentricity))) * eccentricity);
		final double var_w2 = Math.exp(Math.log(var_v2 * var_w_vb) * var_n_vb);
		final double var_sin_vb_cor = (var_w2 - 1.0) / (var_w2 + 1.0);
		final double var_wb = (Math.sin(originLatitude) + var_n_vb) * (1.0 - var_sin_vb_cor)
				/ ((var_n_vb - Math.sin(originLatitude)) * (var_sin_vb_cor + 1.0));
		final double var_w = var_w2 * var_wb;
		final double var_sin_cFi = (var_w - 1.0) / (var_w + 1.0);
		final double var_cFi2 = Math.atan(var_sin_cFi / (Math.sqrt(1 - var_sin_cFi * var_sin_cFi)));
		final double var_a = 0.99975 * 2 * var_R_vb;
		final double var_B1 = var_a * Math.tan((Math.PI / 4.0) - var_cFi2 / 2);
		final double var_B2 = var_B1 + (4 * 0.99975 * var_R_vb * Math.tan(var_cFi2));
		// Offsets from the false origin, where gridX drives the latitude term var_b and gridY the
		// longitude term var_h.
		final double var_h = gridY - 500000.0;
		final double var_b = gridX - 500000.0;
		final double var_alpha = Math.atan(var_h / (var_B2 + var_b));
		final double var_beta = Math.atan(var_h / (var_B1 - var_b));
		final double var_teta = var_beta - var_alpha;
		// (2α + θ)/n turns the spherical angle back into an ellipsoidal longitude offset, which is
		// added to the origin longitude.
		final double var_l = (2 * var_alpha + var_teta + originLongitude - originLongitude) / var_n_vb
				+ originLongitude;
		final double var_dFi = Math.atan((var_b - (var_h * Math.tan(var_teta / 2.0))) / var_a) * 2;
		final double var_cFi3 = 0.5 * Math.log((1.0 + Math.sin(var_cFi2 + var_dFi))
				/ (var_wb * (1 - Math.sin(var_cFi2 + var_dFi))))
				/ var_n_vb;
		// The expression 2·atan(exp(c)) − π/2 turns the isometric latitude var_cFi3 into a first
		// latitude estimate. That estimate ignores eccentricity, and the loop below corrects for
		// it.
		final double var_iFi = Math.atan(Math.exp(var_cFi3)) * 2 - Math.PI / 2;
		this.longitude = var_l;
		this.latitude = var_iFi;
		// refine latitude until it changes by less than 1e-6 arc seconds
		double previousDelta = 100.0;
		final double eps = 0.000001;
		int repeat = 0;
		// Iteration stops when the change falls below 1e-6 arc seconds or after 50 steps. If it
		// has not converged by then, the last estimate is kept and nothing signals the failure.
		while ((previousDelta > eps) && (repeat < 50)) {
			repeat++;
			final double oldL = this.latitude;
			// Ellipsoidal isometric latitude of the current estimate: ln(tan(π/4 + φ/2)·((1 −
			// e·sinφ)/(1 + e·sinφ))^(e/2)).
			final double isometricLatitude = Math.log(Math.tan((this.latitude / 2.0) + (Math.PI / 4.0))
					* Math.exp(Math.log((1.0 - (Math.sin(this.latitude) * eccentricity))
							/ (1.0 + (Math.sin(this.latitude) * eccentricity))) * (eccentricity / 2.0)));
			// Newton step: dψ/dφ = (1 − e²)/((1 − e²sin²φ)·cosφ), so the error in ψ is divided by
			// that derivative.
			this.latitude -= (isometricLatitude - var_cFi3) * Math.cos(this.latitude)
					* (1.0 - (Math.sin(this.latitude) * eccentricity2 * Math.sin(this.latitude)))
					/ (1.0 - eccentricity2);
			// Both values are converted from radians to arc seconds (× 180·3600/π) so the change
			// can be compared with eps.
			previousDelta = Math.abs((this.latitude * 180.0 * 60.0 * 60.0 / Math.PI) - (oldL * 180.0 * 60.0
					* 60.0 / Math.PI));
		}
	}
}
