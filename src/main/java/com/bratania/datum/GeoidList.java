/*
 * A single built-in geoid model, EGM96 worldwide, stored as a Trimble GGF grid file.
 */
package com.bratania.datum;

public final class GeoidList {
    public static GeoidModel[] geoids = new GeoidModel[] {
        new GeoidModel("EGM96 15'x15' WorldWide", "SYSTEM.GMD.EGM96-WW015P", GridFormat.rs_gmdff_TrimbleGGF, "WW15MGH.GGF")
    };
}
