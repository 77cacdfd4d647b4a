package com.bratania.datum;

public interface EllipsoidRegistry {
    Ellipsoid2 findEllipsoid(String name);
}
