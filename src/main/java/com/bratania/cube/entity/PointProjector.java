/*
 * Wraps a MapProjector and projects an x/y pair into z, passing y as the first argument.
 */
package com.bratania.cube.entity;

import com.bratania.mapoverlay.MapProjector;

public final class PointProjector {

    private MapProjector projection;

    public PointProjector(MapProjector projection) {
        super();

        this.projection = projection;
    }

    public void projectPoint(double x, double y, float[] z) {
        projection.project(y, x, z);
    }

}
