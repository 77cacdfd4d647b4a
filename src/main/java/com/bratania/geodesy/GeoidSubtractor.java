/*
 * Turns an ellipsoid height into a height above the geoid by subtracting the undulation
 * interpolated from gridFileEgg97; for example, 150.0 with an undulation of 40.0 gives 110.0. A
 * failed interpolation returns -1 and keeps the previous correction.
 */
package com.bratania.geodesy;

public final class GeoidSubtractor {
    private double correction;
    private FileOpener fileOpener;

    GeoidSubtractor(FileOpener fileOpener) {
        this.fileOpener = fileOpener;
    }

    public double getCorrection() {
        return this.correction;
    }

    public int computeCorrection(double latitude, double longitude, double ellipsoidHeight) {
        GridInterpolator gridInterpolator = new GridInterpolator(latitude, longitude, this.fileOpener, GridConstants.gridFileEgg97);
        if (gridInterpolator.interpolate() != 0) {
            return -1;
        }
        this.correction = ellipsoidHeight - gridInterpolator.getResult();
        return 0;
    }
}
