package com.bratania.datum;

/**
 * Returned by EllipsoidRegistry.findEllipsoid; it adds nothing to Record.
 */
public interface Ellipsoid2 extends Record 
{
    
}
