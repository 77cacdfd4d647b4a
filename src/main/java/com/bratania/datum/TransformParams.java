/*
 * Helmert parameters as prepare writes them, before applyParams derives the stored form. The
 * constructor gives an identity set marked NotValid, with ellipsoidal heights.
 */
package com.bratania.datum;

import com.bratania.core.Vec3;

public class TransformParams implements Cloneable {
    public TransformSubtype datum;
    public Vec3 shift;
    public Vec3 rotation;
    public double scale;
    public HeightType heightType;
    public int zone;

    public TransformParams() {
        this.datum = TransformSubtype.rs_rastd_NotValid;
        this.shift = new Vec3();
        this.rotation = new Vec3();
        this.scale = 1.0D;
        this.zone = 0;
        this.heightType = HeightType.rs_hgtt_Ellipsoidal;
    }
}
