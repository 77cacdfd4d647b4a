/*
 * Turns latitude, longitude and ellipsoid height into easting x, northing y and a geoid-based
 * height z. The geoid step runs first and stores z; a StereoProjector created for each call then
 * supplies x and y. transform returns -1 at the first failing step, so a projection failure leaves
 * a new z next to x and y from an earlier call.
 */
package com.bratania.geodesy;

public final class ForwardTransformer {
    private double x;
    private double y;
    private double z;
    private FileOpener fileOpener;
    private GeoidSubtractor geoidSubtractor;
    private StereoProjector stereoProjector;

    ForwardTransformer(FileOpener fileOpener) {
        this.fileOpener = fileOpener;
        this.geoidSubtractor = new GeoidSubtractor(fileOpener);
        this.stereoProjector = new StereoProjector(fileOpener);
    }

    public double getX() {
        return this.x;
    }

    public double getY() {
        return this.y;
    }

    public double getZ() {
        return this.z;
    }

    public int transform(double latitude, double longitude, double ellipsoidHeight, int projectionCode) {
        if (this.geoidSubtractor.computeCorrection(latitude, longitude, ellipsoidHeight) != 0) {
            return -1;
        }
        this.z = this.geoidSubtractor.getCorrection();

        StereoProjector projector = new StereoProjector(this.fileOpener);
        if (projector.project(latitude, longitude, projectionCode) != 0) {
            return -1;
        }
        this.x = projector.getEasting();
        this.y = projector.getNorthing();
        return 0;
    }
}
