/*
 * Helmert parameters in the stored form that applyParams produces. rotation holds the values after
 * radiansToSeconds and rotationAlt the unconverted rotation. Scale is kept both as a factor and in
 * parts per million.
 */
package com.bratania.datum;

import com.bratania.core.Vec3;

public class ProcessedTransformParams implements Cloneable {
    public TransformSubtype datum;
    public Vec3 shift;
    public Vec3 rotation;
    public Vec3 rotationAlt;
    public double scalePpm;
    public double scale;
    public HeightType heightType;
    public int zone;

    public ProcessedTransformParams() {
        // The defaults form an identity set marked NotValid: zero vectors, scale 1 and 0 ppm.
        this.datum = TransformSubtype.rs_rastd_NotValid;
        this.shift = new Vec3();
        this.rotation = new Vec3();
        this.rotationAlt = new Vec3();
        this.scalePpm = 0.0D;
        this.scale = 1.0D;
        this.zone = 0;
        this.heightType = HeightType.rs_hgtt_Ellipsoidal;
    }

    public ProcessedTransformParams copy() {
        ProcessedTransformParams params;
        try {
            // A shallow clone alone would share the three vectors, so each is replaced with its
            // copyTyped result.
            params = (ProcessedTransformParams)super.clone();
            params.shift = this.shift.copyTyped();
            params.rotation = this.rotation.copyTyped();
            params.rotationAlt = this.rotationAlt.copyTyped();
        } catch (CloneNotSupportedException ex) {
            throw new RuntimeException(ex);
        }

        return params;
    }
}
