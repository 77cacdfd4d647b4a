/*
 * Record contract for a transformation: its type, source and target ellipsoids, and prepare.
 */
package com.bratania.datum;

public interface Transformation extends Record {
    TransformType getType();

    EllipsoidRecord getSource();

    boolean setSource(EllipsoidRecord ellipsoid);

    boolean setTarget(EllipsoidRecord ellipsoid);

    boolean prepare();
}
