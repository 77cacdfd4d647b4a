/*
 * Decodes a drawable by resource id through BitmapFactory, using the given context's resources.
 */
package com.bratania.photoandsketch;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

/** Loads the sketch's drawable images. */
public class BitmapLoader {
    public static Bitmap fromResource(Context context, int resId) {
        return BitmapFactory.decodeResource(context.getResources(), resId);
    }
}
