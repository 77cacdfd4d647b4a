/*
 * Gives registries and records one access point to the configuration, the database and each
 * registry, so they reach one another through the context they were built with.
 */
package com.bratania.datum;

import com.bratania.core.Database;

public interface ProjectionContext {
    
    public ProjectionConfig getConfig();

    public EllipsoidRegistry getEllipsoids();

    public TransformationRegistry getDatums();
    
    public ProjectionSystemRegistry getProjectionSystems();
    
    public GridSource getFrames();
    
    public ProjectionLookup getProjections();
    
    public GridLookup getTransformations();
    
    public Database getNativeContext();

}
