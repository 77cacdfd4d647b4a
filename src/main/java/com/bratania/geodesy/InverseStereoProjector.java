/*
 * Undoes StereoProjector in three steps. It subtracts the grid shift interpolated at the given
 * easting and northing, applies the inverse affine constants for code 70 or 30, and passes the
 * result to GridToGeoConverter on WGS84 constants. The latitude and longitude it gets back are
 * converted from radians to degrees. Each unproject call builds its own helpers, so only the two
 * result fields carry state between calls.
 */
package com.bratania.geodesy;

/**
 * Reverses the Stereo projection by using oblique stereo coefficients and grid shifts.
 */
class InverseStereoProjector {
    private double latitude;
    private double longitude;
    private FileOpener fileOpener;

    InverseStereoProjector(FileOpener fileOpener) {
        this.fileOpener = fileOpener;
    }

    public double getLatitude() {
        return this.latitude;
    }

    public double getLongitude() {
        return this.longitude;
    }

    /**
     * Converts local projection coordinates back to ETRS89 latitudes/longitudes in degrees.
     */
    public int unproject(double easting, double northing, int projectionCode) {
        String gridFileName = "";
        if (projectionCode == 70) {
            gridFileName = GridConstants.gridFileKrasovsky;
        }
        if (projectionCode == 30) {
            gridFileName = GridConstants.gridFileStereo30;
        }

        // The shift is sampled at the input point, which already includes the shift, whereas
        // StereoProjector sampled it before adding. A point outside the shift grid makes unproject
        // return -1 and keep the previous results.
        GridShiftReader shiftReader = new GridShiftReader(easting, northing, fileOpener, gridFileName);
        if (shiftReader.interpolate() != 0) {
            return -1;
        }

        double shiftEasting = shiftReader.getShiftEasting();
        double shiftNorthing = shiftReader.getShiftNorthing();
        double deltaEasting = easting - shiftEasting;
        double deltaNorthing = northing - shiftNorthing;

        double unshiftedEasting;
        double unshiftedNorthing = 0.0;
        // For a code other than 70 or 30 neither affine step runs, and both unshifted values stay
        // 0.0.
        if (projectionCode == 70) {
            StereoAffineTransform affineTransform = new StereoAffineTransform(
                    GridConstants.stereo70InverseOffsetX,
                    GridConstants.stereo70InverseOffsetY,
                    GridConstants.stereo70InverseScalePpm,
                    GridConstants.stereo70InverseRotation);
            affineTransform.project(deltaEasting, deltaNorthing);
            unshiftedEasting = affineTransform.getX();
            unshiftedNorthing = affineTransform.getY();
        } else {
            unshiftedEasting = 0.0;
        }

        if (projectionCode == 30) {
            StereoAffineTransform affineTransform = new StereoAffineTransform(
                    GridConstants.stereo30InverseOffsetX,
                    GridConstants.stereo30InverseOffsetY,
                    GridConstants.stereo30InverseScalePpm,
                    GridConstants.stereo30InverseRotation);
            affineTransform.project(deltaEasting, deltaNorthing);
            unshiftedEasting = affineTransform.getX();
            unshiftedNorthing = affineTransform.getY();
        }

        GridToGeoConverter gridToGeoConverter = new GridToGeoConverter(GridConstants.semiMajorAxisWgs84, GridConstants.inverseFlatteningWgs84);
        // Northing is passed first here, the reverse of the affine step's easting-then-northing
        // order.
        gridToGeoConverter.inverseProject(unshiftedNorthing, unshiftedEasting);

        this.latitude = gridToGeoConverter.getLatitude();
        this.longitude = gridToGeoConverter.getLongitude();
        // Multiplying by 180 / pi turns radians into degrees; for example, pi / 4 becomes 45.0.
        this.latitude = this.latitude * 180.0 / Math.PI;
        this.longitude = this.longitude * 180.0 / Math.PI;
        return 0;
    }
}
