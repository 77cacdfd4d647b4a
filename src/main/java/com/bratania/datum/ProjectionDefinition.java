/*
 * A record that names the ellipsoid, datum, projection system, frame and projection of one
 * definition; apply() binds them together.
 */
package com.bratania.datum;

public interface ProjectionDefinition extends Record {
    
    public boolean setDatum(String name);
    
    public boolean setEllipsoid(String name);
    
    public boolean setProjectionSystem(String name);
    
    public boolean setFrame(String name);
    
    public boolean setProjection(String name);
    
    public boolean apply();
    
}
