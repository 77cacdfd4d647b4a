package com.bratania.datum;

public interface Transformation extends Record {
    TransformType getType();

    Ellipsoid2 getSource();

    boolean setSource(Ellipsoid2 ellipsoid);

    boolean setTarget(Ellipsoid2 ellipsoid);

    /**
     * In both shown implementations this clears source and target, fills parameters and persists
     * them.
     */
    boolean prepare();
}
