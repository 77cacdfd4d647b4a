package com.bratania.photoandsketch;

import android.graphics.Bitmap;
import android.graphics.Matrix;

/** Turns a photo upright after its EXIF orientation. */
public class BitmapRotator {
    /** A new bitmap turned clockwise by degrees; null stays null. */
    public static Bitmap rotate(Bitmap src, int degrees) {
        if (src == null)
            return null;
        Matrix m = new Matrix();
        m.postRotate(degrees);
        return Bitmap.createBitmap(src, 0, 0, src.getWidth(), src.getHeight(), m, true);
    }
}
