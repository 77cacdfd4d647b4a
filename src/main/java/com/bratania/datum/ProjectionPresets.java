/*
 * Defines eight fixed datum-plus-projection combinations, one array entry each. Each entry is a
 * display name followed by six UID strings, from the DTM, TRN, ELL, PROJ, GMD and CSC families in
 * that order. The array is public, static and not final, so any code can replace or alter an
 * entry. An empty slot holds "SYSTEM.NONE", the same value ProjectionStore.getUidById and
 * TransformStore.getUidById return when no row matches. Entries [0] and [5] carry a CSC UID, and
 * each shares it with an entry in CscPresets.
 */
package com.bratania.datum;

/**
 * Static list of pre-defined datum-plus-projection combo presets.
 */
public final class ProjectionPresets {
    /**
     * The bracketed comments give each entry's array position, so inserting or reordering an entry
     * shifts every later index. Entries [1] to [4] and [7] put "TEMPORARY.TRN.IDENTITY" in the TRN
     * slot instead of a SYSTEM.TRN UID, and only [0] has "SYSTEM.NONE" in the GMD slot. Entries
     * [1] to [6] use SYSTEM.ELL.GRS1980, while [0] uses GRS1967 and [7] uses WGS84WMAUXSPHERE.
     */
    public static ProjectionPreset[] presets = {
            // [0] Hungarian EOV-VITEL2009
            new ProjectionPreset(
                    "Hungarian EOV-VITEL2009",
                    "SYSTEM.DTM.HUNGARY-EOVVITEL2009",
                    "SYSTEM.TRN.HUNGARY-EOVVITEL2009",
                    "SYSTEM.ELL.GRS1967",
                    "SYSTEM.PROJ.HUNGARY-EOVVITEL2009",
                    "SYSTEM.NONE",
                    "SYSTEM.CSC.HUNGARY-EOVVITEL2009"),
            // [1] Lithuanian LKS94/BAS77
            new ProjectionPreset(
                    "Lithuanian LKS94/BAS77",
                    "SYSTEM.DTM.LITHUANIA-LKS94-BAS77",
                    "TEMPORARY.TRN.IDENTITY",
                    "SYSTEM.ELL.GRS1980",
                    "SYSTEM.PROJ.LITHUANIA-LKS94",
                    "SYSTEM.GMD.LITHUANIA-KVAZIGEO",
                    "SYSTEM.NONE"),
            // [2] Lithuanian LKS94/LAS07
            new ProjectionPreset(
                    "Lithuanian LKS94/LAS07",
                    "SYSTEM.DTM.LITHUANIA-LKS94-LAS07",
                    "TEMPORARY.TRN.IDENTITY",
                    "SYSTEM.ELL.GRS1980",
                    "SYSTEM.PROJ.LITHUANIA-LKS94",
                    "SYSTEM.GMD.LITHUANIA-LAS07",
                    "SYSTEM.NONE"),
            // [3] GR_HTRS07
            new ProjectionPreset(
                    "GR_HTRS07 - Hellenic Terrestrial Reference System (2007)",
                    "SYSTEM.DTM.GREECE-HTRS2007",
                    "TEMPORARY.TRN.IDENTITY",
                    "SYSTEM.ELL.GRS1980",
                    "SYSTEM.PROJ.GREECE-HTRS2007",
                    "SYSTEM.GMD.EGM96-WW015P",
                    "SYSTEM.NONE"),
            // [4] GR_HTRS07/Kastellorizo
            new ProjectionPreset(
                    "GR_HTRS07/Kastellorizo - Hellenic Terrestrial Reference System (2007)",
                    "SYSTEM.DTM.GREECE-HTRS2007-KSTLLRZ",
                    "TEMPORARY.TRN.IDENTITY",
                    "SYSTEM.ELL.GRS1980",
                    "SYSTEM.PROJ.GREECE-HTRS2007-KSTLLRZ",
                    "SYSTEM.GMD.EGM96-WW015P",
                    "SYSTEM.NONE"),
            // [5] GR_GGRS87
            new ProjectionPreset(
                    "GR_GGRS87 - Greek Geodetic Reference System (1987)",
                    "SYSTEM.DTM.GREECE-GGRS1987",
                    "SYSTEM.TRN.GREECE-GGRS1987",
                    "SYSTEM.ELL.GRS1980",
                    "SYSTEM.PROJ.GREECE-GGRS1987",
                    "SYSTEM.GMD.EGM96-WW015P",
                    "SYSTEM.CSC.GREECE-GGRS1987"),
            // [6] GR_GGRS87/Kastellorizo
            new ProjectionPreset(
                    "GR_GGRS87/Kastellorizo - Greek Geodetic Reference System (1987)",
                    "SYSTEM.DTM.GREECE-GGRS1987-KSTLLRZ",
                    "SYSTEM.TRN.GREECE-GGRS1987-KSTLLRZ",
                    "SYSTEM.ELL.GRS1980",
                    "SYSTEM.PROJ.GREECE-GGRS1987-KSTLLRZ",
                    "SYSTEM.GMD.EGM96-WW015P",
                    "SYSTEM.NONE"),
            // [7] WebMercator
            new ProjectionPreset(
                    "WebMercator",
                    "SYSTEM.DTM.WEBMERCATOR",
                    "TEMPORARY.TRN.IDENTITY",
                    "SYSTEM.ELL.WGS84WMAUXSPHERE",
                    "SYSTEM.PROJ.WEBMERCATOR",
                    "SYSTEM.GMD.EGM96-WW015P",
                    "SYSTEM.NONE"),
    };
}
