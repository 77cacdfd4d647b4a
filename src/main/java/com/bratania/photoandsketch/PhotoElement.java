/*
 * Background photo element of a sketch. It holds one bitmap, reports that bitmap's pixel size as
 * its bounds, and in drawSelection paints it scaled to fit and centred in the viewport size taken
 * from the host params. It never moves, because applyTranslation does nothing, and its XML element
 * records only the host's file name. Its rescale and release methods recycle the bitmap it holds.
 */
package com.bratania.photoandsketch;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlSerializer;

public final class PhotoElement extends SketchElement {

    protected Bitmap bitmap;

    public PhotoElement(final SketchDocument host) {
        super(host, ElementKind.setPhoto);
        this.bitmap = null;
    }

    /**
     * Returns false when there is no bitmap. When BitmapUtils.rescale returns a different bitmap,
     * the old one is recycled and replaced, and bounds are marked stale so the next measureBounds
     * uses the new size.
     */
    public boolean rescale(final float factor) {
        if (this.bitmap == null)
            return false;
        Bitmap xbitmap = BitmapUtils.rescale(bitmap, factor);
        if (xbitmap != bitmap) {
            bitmap.recycle();
            bitmap = xbitmap;
        }
        this.boundsValid = false;
        return true;
    }

    @Override
    protected void drawContent(final Canvas canvas, final Paint ppaint) {
        if (this.bitmap != null) {
            int width = this.bitmap.getWidth();
            int height = this.bitmap.getHeight();
            // Bounds are in bitmap pixels from the origin; for example, 1000x500 gives 0,0 to
            // 999,499. With no bitmap the bounds are empty.
            this.bounds.set(0, 0, width - 1, height - 1);
        } else {
            this.bounds.setEmpty();
        }
        this.boundsValid = true;
    }

    @Override
    public void drawSelection(final Canvas canvas, final Paint paint) {
        SketchDocument host = this.host;
        PhotoSketchParams params = host.getParams();
        // draw the photo on full size
        int viewWidth = params.width;
        int viewHeight = params.height;

        // The white fill is painted only on opaque canvases, and it covers the whole viewport
        // before the photo is drawn.
        if (canvas.isOpaque()) {
            paint.setColor(Color.WHITE);
            canvas.drawRect(0, 0, viewWidth, viewHeight, paint);
        }

        if (this.bitmap != null) {
            int bitmapWidth = this.bitmap.getWidth();
            int bitmapHeight = this.bitmap.getHeight();

            float fitScale = ImageFitUtils.computeFitScale(bitmapWidth, bitmapHeight, viewWidth,
                    viewHeight);

            // The fitted size is floored to whole pixels. Example: 1000x500 in a 480x640 viewport
            // scales by 0.48 to 480x240.
            int scaledWidth = (int) Math.floor(bitmapWidth * fitScale);
            int scaledHeight = (int) Math.floor(bitmapHeight * fitScale);

            Bitmap scaled = Bitmap.createScaledBitmap(bitmap, scaledWidth, scaledHeight, true);
            // Fitting the already scaled bitmap gives a scale of about 1, so this mostly centres
            // it; 480x240 is shifted by (0, 200).
            Matrix matrix = ImageFitUtils.computeFitMatrix(scaledWidth, scaledHeight, viewWidth,
                    viewHeight);
            canvas.drawBitmap(scaled, matrix, paint);

            // createScaledBitmap can return the source itself when the size is unchanged. Only a
            // separate copy is recycled, so the element's own bitmap stays usable.
            if (scaled != this.bitmap)
                scaled.recycle();
        }
    }

    /**
     * This is empty, so translate() only marks bounds stale and the photo stays where it is.
     */
    @Override
    protected void applyTranslation(final float dx, final float dy) {
    }

    public final Bitmap getBitmap() {
        return this.bitmap;
    }

    /**
     * The bitmap set here is later recycled by rescale() and release().
     */
    public final void setBitmap(final Bitmap bitmap) {
        this.bitmap = bitmap;
    }

    @Override
    public boolean readXml(final XmlPullParser xpp) {
        boolean hasError = false;
        try {
            // Only the tag structure is checked: the element must be empty, and the filename
            // attribute that writeXml writes is not read back. Returns true on error.
            xpp.require(XmlPullParser.START_TAG, null, "photo");
            xpp.nextTag();
            xpp.require(XmlPullParser.END_TAG, null, "photo");
        } catch (Exception ex) {
            hasError = true;
            ex.printStackTrace();
        }
        return hasError;
    }

    @Override
    public boolean writeXml(final XmlSerializer serializer) {
        boolean hasError = false;
        try {
            serializer.startTag(null, "photo");
            // The file name comes from the host's params, not from this element.
            serializer.attribute(null, "filename", this.host.getParams().fileName);
            serializer.endTag(null, "photo");
        } catch (Exception ex) {
            hasError = true;
            ex.printStackTrace();
        }
        return hasError;
    }

    @Override
    public void release() {
        // Recycles the bitmap and clears the field, so getBitmap returns null afterwards and
        // repeated calls do nothing.
        if (this.bitmap != null) {
            this.bitmap.recycle();
            this.bitmap = null;
        }
    }
}
