/*
 * Projects a latitude and longitude in degrees to easting and northing in one of two local
 * systems. An oblique stereographic projection on WGS84 constants comes first, followed by the
 * code-70 or code-30 affine constants. Last, a shift is read from that code's grid file at the
 * affine result and added. project returns -1 when the shift lookup fails and 0 otherwise.
 */
package com.bratania.geodesy;

class StereoProjector {
    FileOpener fileOpener;
    private double northing;
    private double easting;

    StereoProjector(FileOpener fileOpener) {
        this.fileOpener = fileOpener;
    }

    public double getEasting() {
        return this.easting;
    }

    public double getNorthing() {
        return this.northing;
    }

    public int project(double inputLatitude, double inputLongitude, int projectionMode) {
        String gridFileName = "";
        ObliqueStereoProjector obliqueProjector = new ObliqueStereoProjector(GridConstants.semiMajorAxisWgs84, GridConstants.inverseFlatteningWgs84);
        obliqueProjector.project(inputLatitude * Math.PI / 180.0, Math.PI * inputLongitude / 180.0);
        double obliqueEasting = obliqueProjector.getEasting();
        double obliqueNorthing = obliqueProjector.getNorthing();

        // Any code other than 70 or 30 skips the affine step, so easting and northing keep their
        // current field values.
        if (projectionMode == 70) {
            StereoAffineTransform affineTransform = new StereoAffineTransform(
                    GridConstants.stereo70OffsetX,
                    GridConstants.stereo70OffsetY,
                    GridConstants.stereo70ScalePpm,
                    GridConstants.stereo70Rotation);
            // The oblique northing goes in as x and comes out as easting, matching the component
            // order ObliqueStereoProjector produces.
            affineTransform.project(obliqueNorthing, obliqueEasting);
            this.easting = affineTransform.getX();
            this.northing = affineTransform.getY();
            gridFileName = GridConstants.gridFileKrasovsky;
        }

        if (projectionMode == 30) {
            StereoAffineTransform affineTransform = new StereoAffineTransform(
                    GridConstants.stereo30OffsetX,
                    GridConstants.stereo30OffsetY,
                    GridConstants.stereo30ScalePpm,
                    GridConstants.stereo30Rotation);
            affineTransform.project(obliqueNorthing, obliqueEasting);
            this.easting = affineTransform.getX();
            this.northing = affineTransform.getY();
            gridFileName = GridConstants.gridFileStereo30;
        }

        // GridShiftReader takes easting first, so the easting is compared with the first bound
        // pair of the grid header.
        GridShiftReader shiftReader = new GridShiftReader(this.easting, this.northing, this.fileOpener, gridFileName);
        if (shiftReader.interpolate() != 0) {
            return -1;
        }

        double shiftEasting = shiftReader.getShiftEasting();
        double shiftNorthing = shiftReader.getShiftNorthing();
        this.easting += shiftEasting;
        this.northing += shiftNorthing;
        return 0;
    }
}
