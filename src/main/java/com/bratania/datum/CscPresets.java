/*
 * Holds the two built-in coordinate-system presets; their UIDs match the last argument of
 * ProjectionPresets entries [0] and [5].
 */
package com.bratania.datum;

/** Built-in coordinate-system presets. */
public class CscPresets {
    public static CscPreset[] presets = {
            new CscPreset(CoordSystemId.rs_csc_Hungarian_EOV_VITEL_2009,
                    "Hungarian EOV-VITEL2009",
                    "SYSTEM.CSC.HUNGARY-EOVVITEL2009"),
            new CscPreset(CoordSystemId.rs_csc_Greek_Geodetic_Ref_System_1987,
                    "Greek Geodetic Reference System 1987",
                    "SYSTEM.CSC.GREECE-GGRS1987"),
    };
}
