/*
 * Static table of the built-in datum transformations, each giving a transform type, a display name
 * and a SYSTEM.TRN code.
 */
package com.bratania.datum;

public class DatumTransformList {
    /**
     * Every entry is Helmert. Each code matches exactly one uid branch in
     * HelmertTransformationImpl.prepare, which supplies the actual parameters. An entry added here
     * without a matching branch gets the identity parameters.
     */
    public static TransformEntry[] transforms = new TransformEntry[] {
        new TransformEntry(TransformType.rs_transf_Helmert, "Italy - Gauss-Boaga West Zone (average)", "SYSTEM.TRN.ITALY-GBAVG7PZONEW"),
        new TransformEntry(TransformType.rs_transf_Helmert, "Italy - Gauss-Boaga East Zone (average)", "SYSTEM.TRN.ITALY-GBAVG7PZONEE"),
        new TransformEntry(TransformType.rs_transf_Helmert, "Hungarian EOV-VITEL2009", "SYSTEM.TRN.HUNGARY-EOVVITEL2009"),
        new TransformEntry(TransformType.rs_transf_Helmert, "MGI / Balkans zone 5", "SYSTEM.TRN.CROATIA-MGIBALCANZONE5"),
        new TransformEntry(TransformType.rs_transf_Helmert, "MGI / Balkans zone 6", "SYSTEM.TRN.CROATIA-MGIBALCANZONE6"),
        new TransformEntry(TransformType.rs_transf_Helmert, "MGI / Balkans zone 7", "SYSTEM.TRN.CROATIA-MGIBALCANZONE7"),
        new TransformEntry(TransformType.rs_transf_Helmert, "GR_GGRS87 - Greek Geodetic Reference System (1987)", "SYSTEM.TRN.GREECE-GGRS1987"),
        new TransformEntry(TransformType.rs_transf_Helmert, "GR_GGRS87/Kastellorizo - Greek Geodetic Reference System (1987)", "SYSTEM.TRN.GREECE-GGRS1987-KSTLLRZ")
    };
}
