/*
 * Draws the measure points held by AreaCalculator on the canvas. Each north/east pair goes through
 * the shared MapProjector to become pixels, so the drawing follows the current pan and zoom. A
 * label built from the path length and area is placed beside the last point.
 */
package com.bratania.mapoverlay;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Point;

import com.bratania.base.NumberParser;
import com.bratania.base.StringFormatter;
import com.bratania.cube.config.AppContext;
import com.bratania.screen.ScreenMeasureTool;

import java.util.ArrayList;
import java.util.Locale;

/**
 * Draws the screen measure over the survey panel: the tapped points joined in order, with the
 * length of the path beside the last point and, from three points on, the enclosed area.
 */
public class OverlayRenderer {
    private static OverlayRenderer instance;

    public static OverlayRenderer getInstance() {
        if (instance == null)
            instance = new OverlayRenderer();
        return instance;
    }

    public void draw(Canvas canvas) {
        AreaCalculator area = AreaCalculator.getInstance();
        ArrayList<double[]> points = area.getPoints();
        if (!ScreenMeasureTool.getInstance().isActive() || points.isEmpty())
            return;
        MapProjector projector = MapProjector.getInstance();
        // Sizes scale with canvas width: a 480-pixel canvas gives unit 2, so 2-pixel lines,
        // 4-pixel dots, 16-pixel text and a label 6 pixels right of and above the last point.
        float unit = (float) (canvas.getWidth() / 240.0);
        Paint paint = new Paint();
        paint.setAntiAlias(true);
        paint.setColor(Color.MAGENTA);
        paint.setStrokeWidth(unit);
        paint.setTextSize(8 * unit);
        Point last = null;
        for (double[] p : points) {
            Point pt = projector.toScreen(p[0], p[1]);
            canvas.drawCircle(pt.x, pt.y, 2 * unit, paint);
            if (last != null)
                canvas.drawLine(last.x, last.y, pt.x, pt.y, paint);
            last = pt;
        }
        String text = NumberParser.formatDistance(area.getLength());
        // The area needs three points; distance unit 0 labels it m², any other unit ft².
        if (points.size() >= 3)
            text += StringFormatter.formatLocale(Locale.CHINESE, "  %.3f%s²", NumberParser.toDisplayUnit(NumberParser.toDisplayUnit(area.getArea())),
                    AppContext.getInstance().getDistanceUnit() == 0 ? "m" : "ft");
        // last is always set here, because the early return leaves at least one point.
        canvas.drawText(text, last.x + 3 * unit, last.y - 3 * unit, paint);
    }
}
