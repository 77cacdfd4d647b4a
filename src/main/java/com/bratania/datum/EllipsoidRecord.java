/*
 * Marker interface for ellipsoid records; it adds nothing to Record.
 */
package com.bratania.datum;

public interface EllipsoidRecord extends Record 
{
    
}
