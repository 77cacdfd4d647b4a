/*
 * Lets a projection table reach the shared context and resolve names, and finds tables by name.
 */
package com.bratania.datum;

public interface ProjectionLookup {
    
    public String resolveName(String name);
    
    public ProjectionContext getContext();
    
    public NamedTable findProjection(String name);
    
}
