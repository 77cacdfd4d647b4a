/*
 * Holds one imported point: its name and remark plus grid and geographic coordinates. NaN marks a
 * coordinate that is missing. The validity checks need only the horizontal pair of each system,
 * and ECEF input can be converted into the geographic fields.
 */
package com.bratania.project.dataimport;

import com.bratania.core.Point3;
import com.bratania.core.Vec3;
import com.bratania.project.CoordinateConverter;

public final class PointRecord {
    public String name;
    public String remark;

    public double easting;      // == Double.NaN for unavailable
    public double northing;
    public double gridHeight;   // 2D coord has no height

    public double longitude;
    public double latitude;
    public double ellipsoidalHeight;

    public PointRecord() {
        reset();
    }

    public void reset() {
        name = remark = null;
        // NaN, not zero, marks a missing value, so a real coordinate of 0 is kept as present.
        easting = northing = gridHeight = Double.NaN;
        longitude = latitude = ellipsoidalHeight = Double.NaN;
    }

    public final boolean hasGridCoords() {
        return !(Double.isNaN(easting) || Double.isNaN(northing));
    }

    public final boolean hasGeoCoords() {
        return !(Double.isNaN(latitude) || Double.isNaN(longitude));
    }

    public boolean convertToGeographic(double x, double y, double z) {
        try {
            // The fields are assigned only after the conversion returns, so an exception leaves
            // latitude, longitude and height unchanged.
            Point3 p = CoordinateConverter.ecefToGeodetic(new Vec3(x, y, z), false);
            // The result's x, y and z become latitude, longitude and ellipsoidal height, in that
            // order.
            latitude = p.x;
            longitude = p.y;
            ellipsoidalHeight = p.z;
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
        return true;
    }
}
