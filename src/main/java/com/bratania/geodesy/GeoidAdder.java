/*
 * Turns a height above the geoid into an ellipsoid height by adding the undulation interpolated
 * from the gridFileEgg97 grid at the given latitude and longitude; a failed interpolation returns
 * -1 and keeps the previous correction.
 */
package com.bratania.geodesy;

public final class GeoidAdder {
    private double correction;
    private FileOpener fileOpener;

    GeoidAdder(FileOpener fileOpener) {
        this.fileOpener = fileOpener;
    }

    public double getCorrection() {
        return this.correction;
    }

    public int computeCorrection(double latitude, double longitude, double geoidHeight) {
        GridInterpolator gridInterpolator = new GridInterpolator(latitude, longitude, this.fileOpener, GridConstants.gridFileEgg97);
        if (gridInterpolator.interpolate() != 0) {
            return -1;
        }
        this.correction = geoidHeight + gridInterpolator.getResult();
        return 0;
    }
}
