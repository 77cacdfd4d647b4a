/*
 * Pairs an ellipsoid's display name with its SYSTEM.ELL code string.
 */
package com.bratania.datum;

public final class Ellipsoid {
    public String name;
    public String code;

    public Ellipsoid(String name, String code) {
        this.name = name;
        this.code = code;
    }
}
