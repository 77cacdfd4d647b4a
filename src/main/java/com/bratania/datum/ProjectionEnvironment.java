/*
 * Lets a projection definition reach the shared context and resolve names through its owner.
 */
package com.bratania.datum;

public interface ProjectionEnvironment 
{
    
    public ProjectionContext getContext(); 
    
    public String resolveName(String name);
    
}
