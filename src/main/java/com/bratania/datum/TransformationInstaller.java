/*
 * Adds each coordinate-system preset from CscPresets whose uid is not in the database, building it
 * by the preset's handler kind; an exception stops the loop and is only printed.
 */
package com.bratania.datum;

public class TransformationInstaller {
    
    public static void installTransformations(ProjectionRegistry lookup)
    {
        try 
        {
            int max = CscPresets.presets.length;
            for (int i = 0; i < max; i++)
            {
                CscPreset entry = CscPresets.presets[i];
                // contains checks only the database, not the in-memory cache.
                if (lookup.contains(entry.uid) == false)
                    lookup.addProjection(entry.id, entry.name, true, entry.uid);
            }
        }
        catch (Exception ex)
        {
            ex.printStackTrace();
        }
    }
}
