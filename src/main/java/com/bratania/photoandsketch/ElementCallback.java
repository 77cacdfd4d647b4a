/*
 * Callbacks that name a sketch document, receive its preview bitmap and learn that it was removed.
 */
package com.bratania.photoandsketch;

import android.graphics.Bitmap;

public interface ElementCallback 
{
 String getElementName(final SketchDocument sd);
 void setPreview(final SketchDocument sd,  final Bitmap bitmap);
 void notifyRemoved(final SketchDocument sd);
}
