/*
 * Adds each built-in ellipsoid from EllipsoidList whose code the registry lacks, so a repeated run
 * adds no duplicates; an exception stops the loop and is only printed.
 */
package com.bratania.datum;

public class EllipsoidInstaller 
{
    public static void installEllipsoids(EllipsoidRegistryImpl lookup)
    {
        try {
            int count = EllipsoidList.ellipsoids.length;
            for (int i=0; i<count; i++)
            {
                Ellipsoid entry = EllipsoidList.ellipsoids[i];
                if (lookup.containsEllipsoid(entry.code) == false)
                {
                    // Names starting with WGS or GRS are added editable; every other built-in is
                    // read-only.
                    boolean readOnly = !(entry.name.startsWith("WGS") || entry.name.startsWith("GRS"));
                    lookup.addEllipsoid(entry.name, readOnly, entry.code);
                }
            }
        }
        catch (Exception ex)
        {
            ex.printStackTrace();
        }
    }
    
}
