/*
 * Mutable bundle of the Android Context, database path, grid and catalog directories, user path
 * and locale that configure the projection subsystem.
 */
package com.bratania.datum;

import android.content.Context;

public class ProjectionConfig implements Cloneable {
    
    public Context context;
    public String refSysDbPath;
    public String geoidSystemDir;
    public String geoidUserDir;
    public String cscSystemDir;
    public String cscUserDir;
    public String userPath;
    public String locale;
    
    /**
     * Shallow copy through Object.clone, so the strings and the Context are shared; the catch
     * cannot be reached because the class implements Cloneable.
     */
    public ProjectionConfig copy()
    {
        try 
        {
            return (ProjectionConfig)super.clone();
        } 
        catch (CloneNotSupportedException e) 
        {
            throw new RuntimeException(e);
        }
    }
    
}
