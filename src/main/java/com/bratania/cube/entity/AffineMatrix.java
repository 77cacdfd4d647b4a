/*
 * Holds an optional six-value 2D affine transform and converts it to an Android Matrix. reset
 * marks it empty with state -1, and setValues copies six numbers and sets state 0. toMatrix builds
 * a 3x3 Matrix only in state 0 and returns null otherwise.
 */
package com.bratania.cube.entity;

import android.graphics.Matrix;

import java.util.Arrays;

public class AffineMatrix {
    //------------------------------------------------------------------------------------------------------------------------------------------------
    public int state;
    public int valueCount;
    public double[] values;

    //------------------------------------------------------------------------------------------------------------------------------------------------
    public AffineMatrix() {
        reset();
    }

    //------------------------------------------------------------------------------------------------------------------------------------------------
    public void reset() {
        state = -1;
        valueCount = 0;
        values = null;
    }

    //------------------------------------------------------------------------------------------------------------------------------------------------
    public void setValues(double[] source) {
        reset();
        state = 0;
        valueCount = 6;
        // Arrays.copyOfRange pads with zeros when source has fewer than six entries and ignores
        // any beyond six; a null source throws before the fields are set, leaving the reset state.
        values = Arrays.copyOfRange(source, 0, 6);
    }

    //------------------------------------------------------------------------------------------------------------------------------------------------
    public Matrix toMatrix() {
        return state == 0 ? buildMatrix() : null;
    }

    //------------------------------------------------------------------------------------------------------------------------------------------------
    private Matrix buildMatrix() {
        // Set data
        float[] data = new float[9];
        // The six values are read as column pairs (x-scale, y-skew, x-skew, y-scale, x-translate,
        // y-translate) and stored in Matrix row-major order: values {2,0,0,3,10,20} give data
        // {2,0,10, 0,3,20, 0,0,1}, which scales by 2 and 3 and then shifts by (10,20).
        data[0] = (float)values[0];
        data[3] = (float)values[1];
        data[1] = (float)values[2];
        data[4] = (float)values[3];
        data[2] = (float)values[4];
        data[5] = (float)values[5];
        // A fixed bottom row of 0, 0, 1 keeps the matrix affine, with no perspective.
        data[6] = 0f;
        data[7] = 0f;
        data[8] = 1f;
        // Create matrix
        Matrix mat = new Matrix();
        mat.setValues(data);
        return mat;
    }

    //------------------------------------------------------------------------------------------------------------------------------------------------
    public boolean isValid() {
        // Through the shown methods this is true only after setValues, but the fields are public
        // and can be changed directly.
        return state != -1 && valueCount > 0 && values != null;
    }
    //------------------------------------------------------------------------------------------------------------------------------------------------
}
