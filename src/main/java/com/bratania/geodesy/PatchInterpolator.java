/*
 * Evaluates a bicubic polynomial on one grid cell from 16 node values laid out as in
 * GridInterpolator's gridIndices, with the cell corners in slots 6, 7, 10 and 11.
 * applyPatchWeights first estimates the value, the slope along each axis and the cross slope at
 * every corner. It then turns these into the 16 polynomial coefficients, written over the values
 * array, and sums them against the caller's monomial weights. Slot 0 is ignored.
 */
package com.bratania.geodesy;

public class PatchInterpolator {
    private double value;

    PatchInterpolator() {
    }

    public double getValue() {
        return value;
    }

    public void applyPatchWeights(double[] weights, double[] values) {
        double[] correctedValues = new double[17];
        // Slots 1-4 take the corner values at (u, v) = (0, 0), (1, 0), (0, 1) and (1, 1).
        correctedValues[1] = values[6];
        correctedValues[2] = values[7];
        correctedValues[3] = values[10];
        correctedValues[4] = values[11];
        // Slots 5-8 are along-row slopes at the corners in the same order, each from three nodes
        // in that row: forward from corner 6 using 6, 7 and 8, backward at corner 7 using 7, 6 and
        // 5, and likewise for corners 10 and 11.
        correctedValues[5] = (-values[8] + 4.0 * values[7] - 3.0 * values[6]) / 2.0;
        correctedValues[6] = (3.0 * values[7] - 4.0 * values[6] + values[5]) / 2.0;
        correctedValues[7] = (-values[12] + 4.0 * values[11] - 3.0 * values[10]) / 2.0;
        correctedValues[8] = (3.0 * values[11] - 4.0 * values[10] + values[9]) / 2.0;
        // Slots 9-12 are the matching along-column slopes; for corner 6 the slope is (-f14 + 4 f10
        // - 3 f6) / 2.
        correctedValues[9] = (-values[14] + 4.0 * values[10] - 3.0 * values[6]) / 2.0;
        correctedValues[10] = (-values[15] + 4.0 * values[11] - 3.0 * values[7]) / 2.0;
        correctedValues[11] = (3.0 * values[10] - 4.0 * values[6] + values[2]) / 2.0;
        correctedValues[12] = (3.0 * values[11] - 4.0 * values[7] + values[3]) / 2.0;
        // Slots 13-16 are cross slopes from the four diagonal neighbours of each corner, for
        // example nodes 1, 3, 9 and 11 around corner 6.
        correctedValues[13] = (values[1] + values[11] - (values[3] + values[9])) / 4.0;
        correctedValues[14] = (values[2] + values[12] - (values[4] + values[10])) / 4.0;
        correctedValues[15] = (values[5] + values[15] - (values[7] + values[13])) / 4.0;
        correctedValues[16] = (values[6] + values[16] - (values[8] + values[14])) / 4.0;

        // From here values[1 + i + 4j] becomes the coefficient of u^i v^j, matching
        // GridInterpolator's coefficients layout. Every correctedValues slot must be filled first
        // because values is being overwritten.
        values[1] = correctedValues[1];
        values[2] = correctedValues[5];
        values[3] = -3.0 * correctedValues[1] + 3.0 * correctedValues[2] - 2.0 * correctedValues[5] - correctedValues[6];
        values[4] = 2.0 * correctedValues[1] - 2.0 * correctedValues[2] + correctedValues[5] + correctedValues[6];
        values[5] = correctedValues[9];
        values[6] = correctedValues[13];
        values[7] = -3.0 * correctedValues[9] + 3.0 * correctedValues[10] - 2.0 * correctedValues[13] - correctedValues[14];
        values[8] = 2.0 * correctedValues[9] - 2.0 * correctedValues[10] + correctedValues[13] + correctedValues[14];
        values[9] = -3.0 * correctedValues[1] + 3.0 * correctedValues[3] - 2.0 * correctedValues[9] - correctedValues[11];
        values[10] = -3.0 * correctedValues[5] + 3.0 * correctedValues[7] - 2.0 * correctedValues[13] - correctedValues[15];
        values[11] = 9.0 * correctedValues[1] - 9.0 * correctedValues[2] - 9.0 * correctedValues[3] + 9.0 * correctedValues[4]
                + 6.0 * correctedValues[5] + 3.0 * correctedValues[6] - 6.0 * correctedValues[7]
                - 3.0 * correctedValues[8] + 6.0 * correctedValues[9] - 6.0 * correctedValues[10]
                + 3.0 * correctedValues[11] - 3.0 * correctedValues[12] + 4.0 * correctedValues[13]
                + 2.0 * correctedValues[14] + 2.0 * correctedValues[15] + correctedValues[16];
        values[12] = -6.0 * correctedValues[1] + 6.0 * correctedValues[2] + 6.0 * correctedValues[3] - 6.0 * correctedValues[4]
                - 3.0 * correctedValues[5] - 3.0 * correctedValues[6] + 3.0 * correctedValues[7]
                + 3.0 * correctedValues[8] - 4.0 * correctedValues[9] + 4.0 * correctedValues[10]
                - 2.0 * correctedValues[11] + 2.0 * correctedValues[12] - 2.0 * correctedValues[13]
                - 2.0 * correctedValues[14] - correctedValues[15] - correctedValues[16];
        values[13] = 2.0 * correctedValues[1] - 2.0 * correctedValues[3] + correctedValues[9] + correctedValues[11];
        values[14] = 2.0 * correctedValues[5] - 2.0 * correctedValues[7] + correctedValues[13] + correctedValues[15];
        values[15] = -6.0 * correctedValues[1] + 6.0 * correctedValues[2] + 6.0 * correctedValues[3] - 6.0 * correctedValues[4]
                - 4.0 * correctedValues[5] - 2.0 * correctedValues[6] + 4.0 * correctedValues[7]
                + 2.0 * correctedValues[8] - 3.0 * correctedValues[9] + 3.0 * correctedValues[10]
                - 3.0 * correctedValues[11] + 3.0 * correctedValues[12] - 2.0 * correctedValues[13]
                - correctedValues[14] - 2.0 * correctedValues[15] - correctedValues[16];
        values[16] = 4.0 * correctedValues[1] - 4.0 * correctedValues[2] - 4.0 * correctedValues[3] + 4.0 * correctedValues[4]
                + 2.0 * correctedValues[5] + 2.0 * correctedValues[6] - 2.0 * correctedValues[7]
                - 2.0 * correctedValues[8] + 2.0 * correctedValues[9] - 2.0 * correctedValues[10]
                + 2.0 * correctedValues[11] - 2.0 * correctedValues[12] + correctedValues[13]
                + correctedValues[14] + correctedValues[15] + correctedValues[16];

        // With u = v = 0 only weight 1 is non-zero, so the result is the corner value from slot 6.
        // With all 16 nodes equal to c, every slope is 0 and the result is c.
        this.value = 0.0;
        for (int index = 1; index < correctedValues.length; index++) {
            this.value += values[index] * weights[index];
        }
    }
}
