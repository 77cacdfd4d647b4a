/*
 * Paints tilt shots handed over through setPoints on a black background, refitting a MapProjector
 * to the bounding box of all circles on every draw. Each shot gets a circle of its radius around
 * its x/y position, a radius line toward its azimuth and a small cross at the centre. Colours
 * cycle red, green, blue.
 */
package com.bratania.survey.record;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Point;
import android.util.AttributeSet;
import android.view.View;

import com.bratania.mapoverlay.MapProjector;

import java.util.ArrayList;

/**
 * Draws the tilted shots of RecordTiltPointActivity: for each, the antenna position, the circle
 * the pole tip lies on, and the lean direction, fitted into the view.
 */
public class DrawTiltPointView extends View {
    MapProjector transform = new MapProjector();
    private ArrayList<TiltPoint> points = new ArrayList<TiltPoint>();

    public DrawTiltPointView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public DrawTiltPointView(Context context) {
        super(context);
    }

    public void setPoints(ArrayList<TiltPoint> points) {
        this.points = points;
        // The list is kept by reference, and invalidate schedules a redraw with it.
        invalidate();
    }

    @Override
    public void onDraw(Canvas canvas) {
        canvas.drawColor(Color.BLACK);
        // The view rect is updated before the empty check, so the projector always matches the
        // current view.
        transform.setViewRect(canvas.getClipBounds());
        if (points == null || points.isEmpty())
            return;
        // The bounds include each radius, so every whole circle stays inside the view.
        double minN = Double.MAX_VALUE, minE = Double.MAX_VALUE, maxN = -Double.MAX_VALUE, maxE = -Double.MAX_VALUE;
        for (TiltPoint p : points) {
            minN = Math.min(minN, p.x - p.radius);
            maxN = Math.max(maxN, p.x + p.radius);
            minE = Math.min(minE, p.y - p.radius);
            maxE = Math.max(maxE, p.y + p.radius);
        }
        // the shots fill two thirds of the view
        double padN = (maxN - minN) / 4 + 0.01, padE = (maxE - minE) / 4 + 0.01;
        // The added 0.01 keeps the range non-zero when there is a single shot with radius 0; with
        // a span of 8, each side gets 2.01 of padding.
        transform.setRange(minN - padN, maxN + padN, minE - padE, maxE + padE, false);

        // Stroke width and cross size scale with view width against 240 px; for example, a 480 px
        // wide view gives a 2 px stroke and 4 px cross arms.
        float zoom = (float) (canvas.getWidth() / 240.0);
        Paint paint = new Paint();
        paint.setAntiAlias(true);
        paint.setStrokeWidth(zoom);
        paint.setStyle(Paint.Style.STROKE);
        int[] colors = {Color.RED, Color.GREEN, Color.BLUE};
        for (int i = 0; i < points.size(); i++) {
            TiltPoint p = points.get(i);
            // The colour index wraps, so a fourth shot is red again.
            paint.setColor(colors[i % colors.length]);
            Point c = transform.toScreen(p.x, p.y);
            canvas.drawCircle(c.x, c.y, transform.toScreenLength(p.radius), paint);
            // Azimuth is in degrees from north (x) toward east (y), so cos moves along north and
            // sin along east.
            double a = Math.toRadians(p.azimuth);
            Point lean = transform.toScreen(p.x + p.radius * Math.cos(a), p.y + p.radius * Math.sin(a));
            canvas.drawLine(c.x, c.y, lean.x, lean.y, paint);
            canvas.drawLine(c.x - 2 * zoom, c.y, c.x + 2 * zoom, c.y, paint);
            canvas.drawLine(c.x, c.y - 2 * zoom, c.x, c.y + 2 * zoom, paint);
        }
    }
}
