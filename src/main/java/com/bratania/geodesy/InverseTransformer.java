/*
 * Turns easting, northing and a height above the geoid back into latitude x, longitude y and an
 * ellipsoid height z. InverseStereoProjector supplies x and y in degrees, and GeoidAdder then adds
 * the undulation at that position to the given height. A failed step returns -1; if only the geoid
 * step fails, x and y already hold the new position while z keeps its earlier value.
 */
package com.bratania.geodesy;

public final class InverseTransformer {
    private double x;
    private double y;
    private double z;
    private FileOpener fileOpener;
    private InverseStereoProjector inverseStereoProjector;
    private GeoidAdder geoidAdder;

    InverseTransformer(FileOpener fileOpener) {
        this.fileOpener = fileOpener;
        this.inverseStereoProjector = new InverseStereoProjector(fileOpener);
        this.geoidAdder = new GeoidAdder(fileOpener);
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

    public int transform(double easting, double northing, double height, int projectionCode) {
        if (this.inverseStereoProjector.unproject(easting, northing, projectionCode) != 0) {
            return -1;
        }
        this.x = this.inverseStereoProjector.getLatitude();
        this.y = this.inverseStereoProjector.getLongitude();
        if (this.geoidAdder.computeCorrection(this.x, this.y, height) != 0) {
            return -1;
        }
        this.z = this.geoidAdder.getCorrection();
        return 0;
    }
}
