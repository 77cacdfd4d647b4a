/*
 * Computes a uniform scale and a matrix that fit a source size inside a destination size, centred
 * and without distortion.
 */
package com.bratania.photoandsketch;

import android.graphics.Matrix;

public final class ImageFitUtils {

    public static float computeFitScale(int srcWidth, int srcHeight, int dstWidth, int dstHeight) {
        float scaleX = (float) dstWidth / (float) srcWidth;
        float scaleY = (float) dstHeight / (float) srcHeight;
        // The smaller ratio wins, so both sides fit. Example: 1000x500 into 480x640 gives
        // min(0.48, 1.28) = 0.48. A zero source size divides by zero in floats instead of
        // throwing.
        return Math.min(scaleX, scaleY);
    }

    public static Matrix computeFitMatrix(int srcWidth, int srcHeight, int dstWidth, int dstHeight) {
        float scale = computeFitScale(srcWidth, srcHeight, dstWidth, dstHeight);
        Matrix matrix = new Matrix();
        matrix.preScale(scale, scale);
        // Centres the scaled image. In the example above, the 480x240 result is moved down by
        // (640-240)/2 = 200.
        matrix.postTranslate((dstWidth - srcWidth * scale) * 0.5f,
                (dstHeight - scale * srcHeight) * 0.5f);
        return matrix;
    }
}
