/*
 * Base class for elements placed on a sketch document. It keeps a color, a rotation in degrees and
 * a cached unrotated bounds rectangle, and builds selection outlines, hit tests and clamping on
 * top of them. Bounds are computed lazily: subclasses fill them in drawContent, measureBounds
 * calls that only while boundsValid is false, and translate clears the flag after the subclass
 * moves. Rotation is applied about the bounds centre when corners and hit points are mapped; the
 * stored bounds themselves are never rotated.
 */
package com.bratania.photoandsketch;

import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PointF;
import android.graphics.RectF;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlSerializer;

public abstract class SketchElement 
{
  protected SketchDocument host;
  protected ElementKind kind;

  protected int color; // pen color
  protected float rotation; // rotation to 0 degrees, in clock wise

  protected RectF bounds; // bounds before rotation. 
  protected boolean boundsValid; // true if drawContent() has updated bounds

  public SketchElement(final SketchDocument host, final ElementKind kind) 
  {
    this.host = host;
    this.kind = kind;
    // The color starts as the host's current line color, so host must be non-null here.
    this.color = this.host.getLineColor();
    this.rotation = 0;
    this.bounds = new RectF();
    this.boundsValid = false;
  }

  public final ElementKind getKind()
   {
    return this.kind;
   }

  public final SketchDocument getHost() { return this.host; }

  //
  // Changing position
  //
  public void translate(final float dx, final float dy) 
   { 
    // The subclass moves first, and then bounds are marked stale so the next measureBounds
    // recomputes them from the new position.
    this.applyTranslation(dx,dy); 
    this.boundsValid = false; 
   }

  //
  // rotation controls
  //
  public void setRotation(final float rotAngle) { this.rotation = rotAngle; }

  public void rotateBy(final float deltaAngle) { this.rotation += deltaAngle; }

  //
  // Controling bounds
  //
  public RectF measureBounds(final Canvas canvas, final Paint paint) 
   {
    // Returns the element's own bounds object, so a caller that changes it changes the element's
    // cache.
    if (!this.boundsValid)
     {
      this.drawContent(canvas, paint);
     }
    return this.bounds;
   }

  public PointF getCenter(final Canvas canvas, final Paint paint) 
   {
    RectF r = this.measureBounds(canvas, paint);
    return new PointF(r.centerX(), r.centerY());
   }

  public float[] getCornerPoints( final Canvas canvas, final Paint paint,
                                  float border, float arrowLength,
                                  boolean arrange)
   {
    // A negative border grows the box outward. Example: bounds 0,0,100,50 with border -5 give
    // corners (-5,-5), (105,-5), (105,55) and (-5,55).
    RectF r = this.measureBounds(canvas, paint);
    float[] pts;
    if (!arrange)
     {
      pts = new float[8];

      pts[0] = r.left + border;
      pts[1] = r.top + border;

      pts[2] = r.right - border;
      pts[3] = r.top + border;

      pts[4] = r.right - border;
      pts[5] = r.bottom - border;

      pts[6] = r.left + border;
      pts[7] = r.bottom - border;
     }
     else
     {
      // Each corner appears twice, in the order top-left, top-right, top-right, bottom-right,
      // bottom-right, bottom-left, bottom-left, top-left, so a polyline through the points ends
      // back at its start.
      pts = new float[16];

      pts[0] = r.left + border;
      pts[1] = r.top + border;

      pts[2] = r.right - border;
      pts[3] = r.top + border;
      pts[4] = r.right - border;
      pts[5] = r.top + border;

      pts[6] = r.right - border;
      pts[7] = r.bottom - border;
      pts[8] = r.right - border;
      pts[9] = r.bottom - border;

      pts[10] = r.left + border;
      pts[11] = r.bottom - border;
      pts[12] = r.left + border;
      pts[13] = r.bottom - border;

      pts[14] = r.left + border;
      pts[15] = r.top + border;
     }

    PointF c = this.getCenter(canvas, paint);
    Matrix trans = new Matrix();
    // Corners are rotated by the element's rotation in degrees about the bounds centre; hitTest
    // undoes the same rotation.
    trans.preRotate(this.rotation, c.x, c.y);
    trans.mapPoints(pts);

    return pts;
   }

  //
  // Drawing the selection or the element
  //
  public void drawSelection(final Canvas canvas, final Paint paint)
   {
    SimMode myMode = this.host.getMode();
    // Selection is drawn only in arrange and rotate modes, and only for the host's selected
    // element.
    switch(myMode)
    {
     case simArrangeElements:
     case simRotateElements:
      boolean isSelected = (this.host.getSelected() == this);
      if (isSelected)
       {
        // A border of -5 places the outline 5 pixels outside the bounds.
        float pts[] = this.getCornerPoints(canvas, paint, -5f, -5f, true);
        if (pts.length > 2)
         {
          Path clipPath = new Path();
          clipPath.moveTo(pts[0], pts[1]);

          for (int k = 2; k < pts.length; k+=2)
           clipPath.lineTo(pts[k], pts[k+1]);

          // The highlight color, stroke style and width 2 stay on the caller's paint after this
          // method returns; only the path effect is reset.
          paint.setColor(this.host.getHighlightColor());
          paint.setStyle(Paint.Style.STROKE);
          paint.setStrokeWidth(2);
          paint.setPathEffect(this.host.getDashEffect());

          if (myMode == SimMode.simRotateElements)
           {
            // draw center to origin
            RectF r = new RectF();
            // In rotate mode, a line is added from the outline's centre to the host's current
            // point.
            clipPath.computeBounds(r, false);
 
            clipPath.moveTo(r.centerX(), r.centerY());

            PointF p0 = this.host.getPoint();
            clipPath.lineTo(p0.x, p0.y);
           }

          canvas.drawPath(clipPath, paint);

          paint.setPathEffect(null);
         }
       }
      break;
     default:
      break;
    }
   }
  public boolean hitTest(final Canvas canvas, final Paint paint,
                         final float x, final float y)
   {
    PointF c = this.getCenter(canvas, paint);
    Matrix trans = new Matrix();
    // The touch point is rotated back by the element's rotation so it can be tested against the
    // unrotated bounds. Example: bounds 0,0,100,50 rotated 90 degrees about (50,25) map the point
    // (50,-20) to (5,25), which lies inside.
    trans.preRotate(-this.rotation, c.x, c.y);

    float xy[] = new float[] { x, y };
    trans.mapPoints(xy);

    RectF r = this.measureBounds(canvas, paint);
    boolean result = r.contains(xy[0], xy[1]);
    return result;
   }
  public void clampToRect(final Canvas canvas, final Paint paint, final RectF bnds)
   {
    RectF r = this.measureBounds(canvas, paint);

    // The caller's rectangle is shrunk in place by 15 on each side, so it is changed after the
    // call.
    bnds.inset(15f, 15f);

    float dx = 0f;
    float dy = 0f;

    RectF x = new RectF();
    boolean intersect = x.setIntersect(bnds,r);

    boolean clampH = false;
    boolean clampV = false;

    // An axis is clamped when the overlap in that axis is under 20 pixels; with no overlap at all,
    // both axes are clamped. Clamping moves the element's centre onto the inset rectangle's centre
    // in that axis. Example: 0,0,480,640 becomes 15,15,465,625, and an element at 450,100,550,200
    // overlaps by only 15 horizontally, so it moves by 240-500 = -260 in x and not at all in y.
    if (intersect)
     {
      if (x.width() < 20f)
       clampH = true;
      if (x.height() < 20f)
       clampV = true;
     }
    else
     {
      clampH = true;
      clampV = true;
     }

    if (clampH || clampV)
     {
      if (clampH)
       dx = bnds.centerX() - r.centerX();
      if (clampV)
       dy = bnds.centerY() - r.centerY();

      this.translate(dx, dy);
     }
   }
  // to be overriden
  protected abstract void applyTranslation(final float dx, final float dy);
  //
  // xml interface
  //
  public abstract boolean readXml(final XmlPullParser xpp);
  /**
   * In ArrowElement and PhotoElement, both XML methods return true when an error occurred and
   * false on success.
   */
  public abstract boolean writeXml(final XmlSerializer serializer);
  //
  // Allocated resources management
  //
  public abstract void release();

  /**
   * Implementations must set bounds to the unrotated extent and set boundsValid to true, because
   * measureBounds relies on both and passes along whatever canvas it was given.
   */
  protected abstract void drawContent(final Canvas canvas, final Paint paint);
}
