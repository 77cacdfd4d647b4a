/*
 * Adds each built-in transformation from DatumTransformList whose code the registry lacks, marking
 * it read-only; an exception stops the loop and is only printed.
 */
package com.bratania.datum;

public class VerticalDatumInstaller 
{
    public static void installVerticalDatums(TransformationRegistryImpl lookup)
    {
        try {
            int count = DatumTransformList.transforms.length;
            for (int i = 0; i < count; i++)
            {
                TransformEntry entry = DatumTransformList.transforms[i];
                if (lookup.exists(entry.code) == false)
                    lookup.createNamed(entry.type, entry.name, true, entry.code);
            }
        }
        catch (Exception ex)
        {
            ex.printStackTrace();
        }
    }
    
}
