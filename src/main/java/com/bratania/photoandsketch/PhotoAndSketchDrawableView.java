/*
 * Android view that draws a SketchDocument and sends touch input to one of four modes stored in
 * the document. View-only hands touches to View; arrange drags the element hit on touch-down;
 * rotate turns it by the change of its angle around its center; draw-polyline starts a polyline on
 * down and extends it on each move. lastX, lastY and lastAngle carry state between the down, move
 * and up events of one gesture. The mode setters clear the selection and redraw, while the add
 * methods leave the new element selected in arrange mode.
 */
package com.bratania.photoandsketch;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.PointF;
import android.graphics.RectF;
import android.os.Bundle;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

public class PhotoAndSketchDrawableView extends View {

    SketchDocument sketch;
    /**
     * Last touch point and last snapped angle in degrees, shared by the three gesture handlers.
     */
    private float lastX, lastY, lastAngle = 0;

    public PhotoAndSketchDrawableView(Context context) {
        super(context);
        init(null, 0);
    }

    public PhotoAndSketchDrawableView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(attrs, 0);
    }

    public PhotoAndSketchDrawableView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(attrs, defStyle);
    }

    private void init(AttributeSet attrs, int defStyle) {
        PhotoSketchParams params = new PhotoSketchParams();
        // Each view starts with its own document in view-only mode; setSketch can replace it.
        sketch = new SketchDocument(this.getContext(), params);
        sketch.setMode(SimMode.simViewOnly);

        // In the layout editor, a sample text and line are added so the preview is not blank.
        if (isInEditMode()) {
            TextShape text = sketch.addText("Sample");

            text.translate(100, 100);
            text.setRotation(45);

            Polyline polyline = sketch.addPolyline();
            polyline.addPoint(0, 0);
            polyline.addPoint(200, 200);

            polyline.translate(100, 100);
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        sketch.draw(canvas);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        if (sketch != null) {
            // Stores the new size in the document's params and fits the drawing to the whole view
            // rectangle.
            PhotoSketchParams pass = sketch.getParams();
            pass.height = h;
            pass.width = w;
            RectF bounds = new RectF(0, 0, w, h);
            sketch.drawWithin(bounds);
        }
        super.onSizeChanged(w, h, oldw, oldh);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        boolean result = false;

        // The touch point is recorded for every event, in every mode, before dispatch.
        sketch.setPoint(event.getX(), event.getY());

        // Only view-only mode falls back to View's handling; the handled modes always consume the
        // event. A mode not listed here leaves result false.
        switch (sketch.getMode()) {
            case simViewOnly:
                result = super.onTouchEvent(event);
                break;
            case simArrangeElements:
                result = onArrangeTouch(event);
                break;
            case simDrawPolyline:
                result = onPolylineTouch(event);
                break;
            case simRotateElements:
                result = onRotateTouch(event);
                break;
        }
        return result;
    }

    public boolean onArrangeTouch(MotionEvent event) {
        SketchElement element;

        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                lastX = event.getX();
                lastY = event.getY();
                // The selection is cleared before the hit test, so tapping empty space deselects.
                sketch.setSelected((SketchElement) null);
                element = sketch.findElementAt(lastX, lastY);
                if (element != null) {
                    sketch.setSelected(element);
                }
                invalidate();
                break;

            case MotionEvent.ACTION_UP:
                // Lifting the finger deselects, so a selection lasts only for one drag.
                if (sketch.getSelected() != null) {
                    sketch.setSelected((SketchElement) null);
                    invalidate();
                }
                break;

            case MotionEvent.ACTION_MOVE:
                float x = event.getX(), y = event.getY();
                element = sketch.getSelected();
                if (element != null) {
                    // Moves by the delta since the previous event: from (10,10) to (14,7)
                    // translates by (4,-3).
                    element.translate(x - lastX, y - lastY);
                    invalidate();
                }
                // Updated even with nothing selected, so the next delta stays relative to the
                // finger.
                lastX = x;
                lastY = y;
        }
        return true;
    }

    public boolean onPolylineTouch(MotionEvent event) {
        Polyline pl;

        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                lastX = event.getX();
                lastY = event.getY();
                // Every touch-down starts a new polyline, and moves extend whichever polyline
                // lastPolyline returns.
                pl = sketch.addPolyline();
                pl.addPoint(lastX, lastY);
                invalidate();
                break;

            case MotionEvent.ACTION_UP:
                pl = sketch.lastPolyline();
                if (pl != null) {
                    // A tap without movement leaves a single point, which is removed here.
                    if (pl.getPointCount() < 2) {
                        // reject a single point or anything less:
                        sketch.removeElement(pl);
                    }
                    invalidate();
                }
                break;

            case MotionEvent.ACTION_MOVE:
                float x = event.getX(), y = event.getY();
                pl = sketch.lastPolyline();
                if (pl != null) {
                    pl.addPoint(x, y);
                    invalidate();
                }
                lastX = x;
                lastY = y;
        }
        return true;
    }

    private float calculateAngle(SketchElement element, float x, float y) {
        // The fresh Canvas and document paint are used only to measure the element's center.
        PointF p = element.getCenter(new Canvas(), sketch.createPaint());
        Double angle = Math.atan2(y - p.y, x - p.x); // Math.atan2 gives the angle in radians
        // atan2 returns -180..180 degrees after conversion, and flooring snaps toward negative: 47
        // gives 40, and -3 gives -10.
        return (float) (Math.floor(Math.toDegrees(angle) / 10) * 10); // round down to a multiple of 10 degrees
    }

    public boolean onRotateTouch(MotionEvent event) {
        SketchElement element;

        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                lastX = event.getX();
                lastY = event.getY();
                sketch.setSelected((SketchElement) null);
                element = sketch.findElementAt(lastX, lastY);
                if (element != null) {
                    sketch.setSelected(element);
                    // Stored at touch-down so the first move rotates only by the difference from
                    // here.
                    lastAngle = calculateAngle(element, lastX, lastY);
                }
                invalidate();
                break;

            case MotionEvent.ACTION_UP:
                if (sketch.getSelected() != null) {
                    sketch.setSelected((SketchElement) null);
                    invalidate();
                }
                break;

            case MotionEvent.ACTION_MOVE:
                float x = event.getX(), y = event.getY();
                element = sketch.getSelected();
                if (element != null) {
                    float angle = calculateAngle(element, x, y);
                    // Rotates by the change between snapped angles, so turns come in 10-degree
                    // steps; 40 to 60 rotates by 20.
                    element.rotateBy(angle - lastAngle);
                    lastAngle = angle;
                    invalidate();
                }
                lastX = x;
                lastY = y;
        }
        return true;
    }

    public SketchDocument getSketch() {
        return sketch;
    }

    public void setSketch(SketchDocument newsketch) {
        // A null argument is ignored, so sketch stays set.
        if (newsketch != null) {
            sketch = newsketch;
        }
    }

    // Operation Modes:
    public boolean setViewOnlyMode() {   // set view-only mode
        if (sketch != null) {
            sketch.setSelected((SketchElement) null);
            sketch.setMode(SimMode.simViewOnly);
            invalidate();
            return true;
        }
        return false;
    }

    public boolean setArrangeMode() {        // set arrage mode
        if (sketch != null) {
            sketch.setSelected((SketchElement) null);
            sketch.setMode(SimMode.simArrangeElements);
            invalidate();
            return true;
        }
        return false;
    }

    public boolean setRotateMode() {     // set rotate mode
        if (sketch != null) {
            sketch.setSelected((SketchElement) null);
            sketch.setMode(SimMode.simRotateElements);
            invalidate();
            return true;
        }
        return false;
    }

    public ArrowElement addElement() {   // add an arrow
        if (sketch != null) {
            // Adds an arrow, then selects it in arrange mode so it can be dragged at once.
            ArrowElement arrow = sketch.addArrow();
            sketch.setMode(SimMode.simArrangeElements);
            sketch.setSelected(arrow);
            invalidate();
            return arrow;
        }
        return null;
    }

    public boolean setPolylineMode() {       // draw-polyline mode
        if (sketch != null) {
            sketch.setSelected((SketchElement) null);
            sketch.setMode(SimMode.simDrawPolyline);
            invalidate();
            return true;
        }
        return false;
    }

    public TextShape addText(String text) {
        if (sketch != null) {
            TextShape lab = sketch.addText(text);
            // The new label always starts unrotated.
            lab.setRotation(0);

            sketch.setMode(SimMode.simArrangeElements);
            sketch.setSelected(lab);
            invalidate();
            return lab;
        }
        return null;
    }

    public void saveState(Bundle outState) {
        if (outState == null) {
            return;
        }
        // Stores the document state under "SketchData"; a null bundle is ignored.
        outState.putBundle("SketchData", sketch.createState());
    }

    public void clearSketch() {
        // Clears the selection and mode first, then empties the document.
        setViewOnlyMode();
        sketch.clearAll();
        invalidate();
    }

    public boolean undo() {
        // Redraws only when the document reports that something was undone.
        if (sketch.undoLast(true)) {
            invalidate();
            return true;
        }
        return false;
    }

    public boolean redo() {
        // Delegates to the document's rotatePhoto and redraws only when it returns true.
        if (sketch.rotatePhoto()) {
            invalidate();
            return true;
        }
        return false;
    }
}
