/*
 * Mutable record of one ellipsoid's name, semi-major axis and inverse flattening; it starts blank
 * and zero until the owning repository fills it.
 */
package com.bratania.setting.coordsystem;

public class Ellipsoid {

    final EllipsoidRepository owner;

    public Ellipsoid(EllipsoidRepository owner) {
        this.owner = owner;

        name = "";
        semiMajorAxis = 0;
        inverseFlattening = 0;

    }

    public String name;
    public double semiMajorAxis;
    public double inverseFlattening;
}
