/*
 * Standard Molodensky parameter set: a flag, shift and rotation vectors, a scale and a zone.
 */
package com.bratania.datum;

import com.bratania.core.Vec3;

public class MolodenskyParams implements Cloneable {
    public boolean flag;
    public Vec3 shift;
    public Vec3 rotation;
    public double scale;
    public int zone;

    /**
     * Leaves both vectors null, so they must be assigned before copy, which calls copyTyped on
     * each of them.
     */
    public MolodenskyParams() {
    }

    public MolodenskyParams copy() {
        MolodenskyParams params;
        try {
            params = (MolodenskyParams)super.clone();
            params.shift = this.shift.copyTyped();
            params.rotation = this.rotation.copyTyped();
        } catch (CloneNotSupportedException ex) {
            throw new RuntimeException(ex);
        }

        return params;
    }
}
