package com.bratania.photoandsketch;

import android.graphics.Bitmap;

/** Resizing of sketch photos. */
public class BitmapUtils {
    /** The bitmap scaled by factor; the same bitmap when the size would not change. */
    public static Bitmap rescale(Bitmap src, float factor) {
        int w = Math.max(1, Math.round(src.getWidth() * factor));
        int h = Math.max(1, Math.round(src.getHeight() * factor));
        if (w == src.getWidth() && h == src.getHeight())
            return src;
        return Bitmap.createScaledBitmap(src, w, h, true);
    }
}
