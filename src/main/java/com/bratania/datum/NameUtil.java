/*
 * Classifies uid strings by their prefix, ignoring case; null and empty count as none, system and
 * temporary all at once.
 */
package com.bratania.datum;

public final class NameUtil {
    
    public static final boolean isNoneName(String name) 
    {
        if (name == null) return true;
        if (name.isEmpty()) return true;
        // SYSTEM.NONE also starts with SYSTEM., so isSystemName is true for it as well.
        return (name.equalsIgnoreCase("SYSTEM.NONE"));
    }
    
    public static boolean isSystemName(String name)
    {
        if (name == null) return true;
        if (name.isEmpty()) return true;
        return (name.toUpperCase().startsWith("SYSTEM."));
    }
    
    public static boolean isTemporaryName(String name)
    {
        if (name == null) return true;
        if (name.isEmpty()) return true;
        return (name.toUpperCase().startsWith("TEMPORARY."));
    }
    
}
