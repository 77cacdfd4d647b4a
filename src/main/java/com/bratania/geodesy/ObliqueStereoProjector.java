/*
 * Maps a latitude and longitude in radians onto a plane by an oblique stereographic projection
 * about fixed central latitude and longitude constants, on the ellipsoid given to the constructor.
 * project first derives the ellipsoid and conformal-sphere constants from the central latitude. It
 * then computes the point's conformal latitude and finally the plane coordinates.
 */
package com.bratania.geodesy;

/**
 * Implements the oblique stereographic projection used in the STEREO 1970/1930 systems.
 */
public final class ObliqueStereoProjector {
    private double easting;
    private double northing;
    private double semiMajorAxis;
    private double inverseFlattening;

    ObliqueStereoProjector(double semiMajorAxis, double inverseFlattening) {
        this.semiMajorAxis = semiMajorAxis;
        this.inverseFlattening = inverseFlattening;
    }

    public double getEasting() {
        return this.easting;
    }

    public double getNorthing() {
        return this.northing;
    }

    /**
     * Projects geographic coordinates (radians) onto the oblique stereo grid for the given ellipsoid.
     */
    public void project(double latitude, double longitude) {
        double centralLatitude = 0.8028514559173915;
        double scaleFactor = 0.99975;
        double centralLongitude = 0.4363323129985824;
        double sinCentralLat = Math.sin(centralLatitude);
        double cosCentralLat = Math.cos(centralLatitude);

        double flattening = 1.0 / this.inverseFlattening;
        double semiMinorAxis = this.semiMajorAxis * (1.0 - flattening);
        double numerator = this.semiMajorAxis * this.semiMajorAxis - semiMinorAxis * semiMinorAxis;
        double denominator = this.semiMajorAxis * this.semiMajorAxis;
        double eccentricityA = Math.sqrt(numerator / denominator);
        double eccentricitySquared = eccentricityA * eccentricityA;

        double denominatorSqrt = Math.sqrt(1.0 - sinCentralLat * eccentricitySquared * sinCentralLat);
        double oneMinusE2 = 1.0 - eccentricitySquared;
        // radius is the geometric mean of the meridian radius a(1 - e^2) / W^3 and the
        // prime-vertical radius a / W at the central latitude, where W is denominatorSqrt.
        double radius = Math.sqrt(this.semiMajorAxis * oneMinusE2 / (denominatorSqrt * denominatorSqrt * denominatorSqrt)
                * this.semiMajorAxis / denominatorSqrt);
        double alpha = Math.sqrt(eccentricitySquared * cosCentralLat * cosCentralLat
                * cosCentralLat * cosCentralLat / oneMinusE2 + 1.0);
        // The point's chiTerm below uses the same expression with k applied, so a point on the
        // central latitude gets a chi equal to chi0.
        double bConstant = Math.exp(Math.log((sinCentralLat + 1.0) / (1.0 - sinCentralLat)
                * Math.exp(Math.log((1.0 - sinCentralLat * eccentricityA)
                / (sinCentralLat * eccentricityA + 1.0)) * eccentricityA)) * alpha);
        double scaleCoefficient = (bConstant - 1.0) / (bConstant + 1.0);
        double k = (sinCentralLat + alpha) * (1.0 - scaleCoefficient)
                / ((alpha - sinCentralLat) * (scaleCoefficient + 1.0));
        double chi0Term = bConstant * k;
        double sinChi0 = (chi0Term - 1.0) / (chi0Term + 1.0);
        // atan(s / sqrt(1 - s^2)) equals asin(s), so chi0 and chi are the angles whose sines are
        // sinChi0 and sinChi.
        double chi0 = Math.atan(sinChi0 / Math.sqrt(1.0 - sinChi0 * sinChi0));

        double sinLatitude = Math.sin(latitude);
        double chiTerm = k * Math.exp(Math.log((sinLatitude + 1.0) / (1.0 - sinLatitude)
                * Math.exp(eccentricityA * Math.log((1.0 - sinLatitude * eccentricityA)
                / (sinLatitude * eccentricityA + 1.0)))) * alpha);
        double sinChi = (chiTerm - 1.0) / (chiTerm + 1.0);
        double chi = Math.atan(sinChi / Math.sqrt(1.0 - sinChi * sinChi));

        double sinProduct = Math.sin(chi) * Math.sin(chi0) + 1.0;
        double cosProduct = Math.cos(chi) * Math.cos(chi0);
        // The added and subtracted centralLongitude cancel, leaving lambda as alpha times the
        // longitude difference from the centre.
        double lambda = alpha * (longitude - centralLongitude) + centralLongitude - centralLongitude;
        double divisor = sinProduct + cosProduct * Math.cos(lambda);
        double scaledDiameter = radius * 2.0 * scaleFactor;
        // The value stored as northing comes from sin(lambda), the offset across the central
        // meridian, and the one stored as easting from the latitude terms; StereoProjector feeds
        // them to its affine step in that order.
        this.northing = Math.cos(chi) * scaledDiameter * Math.sin(lambda) / divisor;
        this.easting = scaledDiameter * (Math.cos(chi0) * Math.sin(chi)
                - Math.sin(chi0) * Math.cos(chi) * Math.cos(lambda)) / divisor;
        // At the centre chi equals chi0 and lambda is 0, so both terms above are 0 and the centre
        // lands on (500000, 500000).
        this.easting += 500000.0;
        this.northing += 500000.0;
    }
}
