/*
 * Fits 2D affine transforms to point pairs by weighted or plain least squares and returns them as
 * Android Matrix objects. Each method builds a 6x6 normal-equation system whose two 3x3 blocks
 * solve the x and y outputs separately. It solves the system with an Apache Commons Math LU
 * decomposition and writes the six parameters into a row-major Matrix. Any failure is caught and
 * printed, and the method returns null.
 */
package com.bratania.cube.entity;

import android.graphics.Matrix;

public final class MatrixFit {
    //------------------------------------------------------------------------------------------------------------------------------------------------
    public static final Matrix fitMatrix(ImageVertex[] vertices) {
        // Stays null unless every step succeeds, so callers must handle a null result.
        Matrix mat = null;
        try {
            int count = vertices.length;
            double sumWeights = 0.0;
            for(int n=0; n<count; n++) {
                double value = (double)vertices[n].getOpacity();
                sumWeights += value;
            }
            // Stops a division by zero when all opacities are zero; every weight then stays zero,
            // the system becomes singular, and the method returns null.
            if ( sumWeights == 0.0 ) sumWeights = 1.0;

            double[][] a = new double[6][6];
            double[] b = new double[6];
            // Calculate the normal equation matrix and the vector of free terms
            for (int n=0; n<count; n++) {
                ImageVertex v = vertices[n];
                // Weights are opacities divided by their total, so they add up to 1 and the
                // solution does not change when all opacities are scaled.
                double w = ((double)v.getOpacity())/sumWeights;
                double x = v.getPixelX();
                double y = v.getPixelY();
                double localX = v.getVertexX();
                double localY = v.getVertexY();

                // These products are w*x, w*y, w*x*x, w*y*y and w*x*y, the sums the normal
                // equations need for the model vertex = p0*pixelX + p1*pixelY + p2.
                double w2 = w*x;
                double w3 = w*y;
                double w4 = x*w2;
                double w5 = y*w3;
                double w6 = w2*y;

                // The zero blocks keep unknowns 0 to 2, which fit vertexX, separate from unknowns
                // 3 to 5, which fit vertexY.
                a[0][0] += w4; a[0][1] += w6; a[0][2] += w2; a[0][3] += 0.0; a[0][4] += 0.0; a[0][5] += 0.0;
                a[1][0] += w6; a[1][1] += w5; a[1][2] += w3; a[1][3] += 0.0; a[1][4] += 0.0; a[1][5] += 0.0;
                a[2][0] += w2; a[2][1] += w3; a[2][2] += w; a[2][3] += 0.0; a[2][4] += 0.0; a[2][5] += 0.0;
                a[3][0] += 0.0; a[3][1] += 0.0; a[3][2] += 0.0; a[3][3] += w4; a[3][4] += w6; a[3][5] += w2;
                a[4][0] += 0.0; a[4][1] += 0.0; a[4][2] += 0.0; a[4][3] += w6; a[4][4] += w5; a[4][5] += w3;
                a[5][0] += 0.0; a[5][1] += 0.0; a[5][2] += 0.0; a[5][3] += w2; a[5][4] += w3; a[5][5] += w;

                b[0] += w2*localX; b[1] += w3*localX; b[2] += localX*w; b[3] += w2*localY; b[4] += w3*localY; b[5] += w*localY;
            }
            // Solve the linear system
            org.apache.commons.math3.linear.RealMatrix matrix = org.apache.commons.math3.linear.MatrixUtils.createRealMatrix(a);
            org.apache.commons.math3.linear.RealVector vector = org.apache.commons.math3.linear.MatrixUtils.createRealVector(b);
            // LUDecomposition throws for a singular system, for example fewer than three weighted
            // points that are not on one line, and the catch block then returns null.
            org.apache.commons.math3.linear.RealVector solution = new org.apache.commons.math3.linear.LUDecomposition(matrix).getSolver().solve(vector);
            // Set matrix data
            float[] values = new float[9];

            // The solution maps pixel coordinates to vertex coordinates and is already in
            // row-major order: entries 0 to 2 form the first row and 3 to 5 the second.
            values[0] = (float)solution.getEntry(0);
            values[1] = (float)solution.getEntry(1);
            values[2] = (float)solution.getEntry(2);
            values[3] = (float)solution.getEntry(3);
            values[4] = (float)solution.getEntry(4);
            values[5] = (float)solution.getEntry(5);
            values[6] = 0f;
            values[7] = 0f;
            values[8] = 1f;
            // Set matrix
            mat = new Matrix();
            mat.setValues(values);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return mat;
    }

    //------------------------------------------------------------------------------------------------------------------------------------------------
    public static final Matrix fitGridMatrix(int width, int height, float[] values) {
        Matrix mat = null;
        try {
            int count = 4;

            // Exactly four (u,v) pairs are expected, one for each image corner, in the same order
            // as imageCoord.
            if ( values.length != 8 ) return null;

            double[] imageCoord = new double[8];
            // Corners go top-left, top-right, bottom-right, bottom-left. A width or height of 1
            // puts them on one line, the solve then fails, and the method returns null.
            imageCoord[0] = 0; imageCoord[1] = 0;
            imageCoord[2] = width - 1; imageCoord[3] = 0;
            imageCoord[4] = width - 1; imageCoord[5] = height - 1;
            imageCoord[6] = 0; imageCoord[7] = height - 1;

            double[][] a = new double[6][6];
            double[] b = new double[6];
            // Calculate the normal equation matrix and the vector of free terms
            for (int n=0; n<count; n++) {
                int i0 = 2*n;
                int i1 = i0 + 1;

                double x = imageCoord[i0];
                double y = imageCoord[i1];
                double u = values[i0];
                double v = values[i1];

                double xx = x*x;
                double xy = x*y;
                double yy = y*y;

                // This is the same system as fitMatrix with every weight set to 1. For example, if
                // values equals imageCoord, the solution is 1,0,0,0,1,0, the identity matrix.
                a[0][0] += xx; a[0][1] += xy; a[0][2] += x; a[0][3] += 0.0; a[0][4] += 0.0; a[0][5] += 0.0;
                a[1][0] += xy; a[1][1] += yy; a[1][2] += y; a[1][3] += 0.0; a[1][4] += 0.0; a[1][5] += 0.0;
                a[2][0] += x; a[2][1] += y; a[2][2] += 1.0; a[2][3] += 0.0; a[2][4] += 0.0; a[2][5] += 0.0;
                a[3][0] += 0.0; a[3][1] += 0.0; a[3][2] += 0.0; a[3][3] += xx; a[3][4] += xy; a[3][5] += x;
                a[4][0] += 0.0; a[4][1] += 0.0; a[4][2] += 0.0; a[4][3] += xy; a[4][4] += yy; a[4][5] += y;
                a[5][0] += 0.0; a[5][1] += 0.0; a[5][2] += 0.0; a[5][3] += x; a[5][4] += y; a[5][5] += 1.0;

                // The right-hand sums pair each corner with its target u for rows 0 to 2 and its
                // target v for rows 3 to 5.
                b[0] += x*u; b[1] += y*u; b[2] += u; b[3] += x*v; b[4] += y*v; b[5] += v;
            }
            // Solve the linear system
            org.apache.commons.math3.linear.RealMatrix matrix = org.apache.commons.math3.linear.MatrixUtils.createRealMatrix(a);
            org.apache.commons.math3.linear.RealVector vector = org.apache.commons.math3.linear.MatrixUtils.createRealVector(b);
            org.apache.commons.math3.linear.RealVector solution = new org.apache.commons.math3.linear.LUDecomposition(matrix).getSolver().solve(vector);
            // Set matrix data
            float[] data = new float[9];

            data[0] = (float)solution.getEntry(0);
            data[1] = (float)solution.getEntry(1);
            data[2] = (float)solution.getEntry(2);
            data[3] = (float)solution.getEntry(3);
            data[4] = (float)solution.getEntry(4);
            data[5] = (float)solution.getEntry(5);
            data[6] = 0f;
            data[7] = 0f;
            data[8] = 1f;
            // Set matrix
            mat = new Matrix();
            mat.setValues(data);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return mat;
    }

    //------------------------------------------------------------------------------------------------------------------------------------------------
}
