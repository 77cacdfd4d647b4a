package com.bratania.datum;

/**
 * Map projection definition: oblique Mercator variant, origin (degrees), scale, false easting/northing (metres), standard parallels, azimuth and rectified grid angle (degrees).
 */
public class MapProjectionParams {
    public ProjectionVariant variant = ProjectionVariant.rs_prj_HOM_VariantNotValid;
    public double latOrigin;
    public double lonOrigin;
    public double scale = 1.0;
    public double falseEasting;
    public double falseNorthing;
    public double stdParallel1;
    public double stdParallel2;
    public double azimuth;
    public double rectifiedAngle;
}
