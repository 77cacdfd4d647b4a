/*
 * Arrow marker element that draws the host's arrow bitmap through a matrix built from rotation, a
 * display-derived scale and an x/y offset, and saves those values as an empty arrow XML element.
 * Every change to rotation or offset goes through updateMatrix, so the matrix used in
 * drawSelection stays in step with the fields. drawContent only computes the unrotated, scaled
 * bounds that SketchElement uses for hit tests and selection outlines.
 */
package com.bratania.photoandsketch;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.util.DisplayMetrics;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlSerializer;

public final class ArrowElement extends SketchElement 
{
  protected Bitmap bitmap;
  protected Matrix matrix;
  protected float offsetX,offsetY;
  /**
   * Uniform scale from bitmap pixels to screen pixels. It is not saved to XML, so each constructed
   * element recomputes it from the display.
   */
  protected float scale;

  public ArrowElement(final SketchDocument host)
  {
    super(host, ElementKind.setArrow);

    this.bitmap = host.getArrowBitmap(); 
    this.offsetX = 0f;
    this.offsetY = 0f;
    this.matrix = new Matrix();

    DisplayMetrics metrics = host.getContext().getResources().getDisplayMetrics();
    // Caps the drawn width at one inch (xdpi pixels) and at a tenth of the screen width. Example:
    // xdpi 320, a 1080 px wide screen and a 64 px wide bitmap give min(5, 1.6875) = 1.6875.
    this.scale = Math.min( metrics.xdpi/bitmap.getWidth(),
                          0.1f*(float)metrics.widthPixels/(float)bitmap.getWidth());

    this.updateMatrix();
  }

  protected void updateMatrix()
  {
    // The pivot is the bitmap's own centre in unscaled pixels, so rotation is applied first, then
    // scaling, then the offset: a point p maps to offset + scale * rotate(p).
    float xc = 0.5f*(bitmap.getWidth()-1);
    float yc = 0.5f*(bitmap.getHeight()-1);
    this.matrix.reset();
    this.matrix.preRotate(this.rotation, xc, yc);
    this.matrix.postScale(this.scale,this.scale);
    this.matrix.postTranslate(offsetX, offsetY);
  }

  @Override
  public void setRotation(float rotAngle) 
  { 
    super.setRotation(rotAngle);
    this.updateMatrix();
  }

  @Override
  public void rotateBy(float deltaAngle) 
  {
    super.rotateBy(deltaAngle);
    this.updateMatrix();
  }
  @Override
  protected void drawContent(final Canvas canvas, final Paint ppaint)
  {
    // Bounds are the unrotated, scaled bitmap box moved by the offset. Example: a 64x32 bitmap at
    // scale 2 and offset (10,20) gives 10,20 to 136,82.
    this.bounds.set(0,0, this.bitmap.getWidth()-1, this.bitmap.getHeight()-1);
    this.bounds.right *= this.scale;
    this.bounds.bottom *= this.scale;
    this.bounds.offset(this.offsetX, this.offsetY);

    // This only measures; the bitmap is painted in drawSelection, so measureBounds can call this
    // method without drawing anything.
    this.boundsValid = true;
  }

  @Override
  protected void applyTranslation(final float dx, final float dy)
  {
   this.offsetX += dx;
   this.offsetY += dy;
   // Shifting keeps cached bounds in step with the offset. translate() then marks them stale
   // anyway, so the next measureBounds rebuilds them.
   if (this.boundsValid)
    {
     this.bounds.offset(dx, dy);
    }
   this.updateMatrix();
  }

  @Override
  public void drawSelection(final Canvas canvas, final Paint paint)
  {
   // The selection outline is drawn first, so the arrow bitmap lands on top of it. The bitmap is
   // drawn with the same paint the outline left behind.
   super.drawSelection(canvas, paint);

   if (this.bitmap != null && this.matrix != null)
    {
     canvas.drawBitmap(this.bitmap, this.matrix, paint);
    }
  }

  @Override
  public boolean readXml(final XmlPullParser parser)
    {
        boolean hasError = false;
        try
        {
            parser.require(XmlPullParser.START_TAG, null, "arrow");

            // Get the attributes
            this.color = NumberText.parseIntOr(parser.getAttributeValue(null, "color"), this.host.getLineColor());
            // Each attribute read passes its default as the second argument: the host line color
            // for color, and 0 for rotation and position. arrowType is not read, and scale is not
            // stored.
            this.rotation = NumberText.parseFloatOr(parser.getAttributeValue(null, "rotation"), 0f);
            this.offsetX = NumberText.parseFloatOr(parser.getAttributeValue(null, "x"), 0f);
            this.offsetY = NumberText.parseFloatOr(parser.getAttributeValue(null, "y"), 0f);

            // The element must be empty: after the start tag, the next tag has to be the matching
            // end tag, or require throws.
            parser.nextTag();
            parser.require(XmlPullParser.END_TAG, null, "arrow");

            this.updateMatrix();
        }
        catch (Exception ex)
        {
         // The return value is true on failure and false on success, the same as writeXml.
         hasError = true;
         ex.printStackTrace();
        }

        return hasError;
    }

  @Override
  public boolean writeXml(final XmlSerializer serializer)
   {
      boolean hasError = false;
      try
        {
            serializer.startTag(null, "arrow");
            // Just append to it normally, the Serializer will escape everything a it needs.
            serializer.attribute(null, "color", NumberText.intToString(this.color));
            serializer.attribute(null, "rotation", NumberText.floatToString(this.rotation));
            serializer.attribute(null, "x", NumberText.floatToString(this.offsetX));
            serializer.attribute(null, "y", NumberText.floatToString(this.offsetY));
            // arrowType is always written as 0.
            serializer.attribute(null, "arrowType",  NumberText.intToString(0));
            serializer.endTag(null, "arrow");
        }
        catch (Exception ex)
        {
            hasError = true;
            ex.printStackTrace();
        }
        return hasError;
   }
/**
 * The bitmap came from host.getArrowBitmap(), so nothing is recycled here.
 */
@Override
 public void release()
  {
  }
}
