/*
 * Creates each projection-definition preset from ProjectionPresets that the registry does not yet
 * contain, then sets its ellipsoid, datum, projection system, frame and projection names.
 */
package com.bratania.datum;

public final class ParameterSetInstaller {
    
    public static void installParameterSets(ProjectionDefinitionRegistry registry)
    {
        try 
        {
            int max = ProjectionPresets.presets.length;
            for (int i = 0; i < max; i++)
            {
                ProjectionPreset entry = ProjectionPresets.presets[i];
                if (registry.contains(entry.uid) == false)
                {
                    // createDefinition returns null for a temporary uid, and such a preset is
                    // skipped.
                    ProjectionDefinition proj = registry.createDefinition(entry.name, true, entry.uid);
                    if (proj != null)
                    {
                        // Each setter below calls persist(), which returns without saving while
                        // dirty is true; the edit is closed by endEdit(true).
                        proj.markDirty();
                        proj.setEllipsoid(entry.ellipsoid);
                        proj.setDatum(entry.datum);
                        proj.setProjectionSystem(entry.projectionSystem);
                        proj.setFrame(entry.frame);
                        proj.setProjection(entry.projection);
                        proj.endEdit(true);
                    }
                }
            }
        }
        catch (Exception ex)
        {
            // A failure ends the loop and is only printed.
            ex.printStackTrace();
        }
    }
}
