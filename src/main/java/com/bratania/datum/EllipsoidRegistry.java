/*
 * The single lookup through which callers get an ellipsoid record by its name.
 */
package com.bratania.datum;

public interface EllipsoidRegistry {
    EllipsoidRecord findEllipsoid(String name);
}
