/*
 * Draws the points recorded so far by PointRecordBase as blue crosses inside a red ring, on a
 * black background. Each onDraw gives the MapProjector the current clip rectangle and fits its
 * centre and scale to the points' bounding box, then draws. The ring's radius is labelled with the
 * ground distance it covers, so the label shows how tightly the recorded points cluster.
 */
package com.bratania.survey.record;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Point;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.View;

import com.pellatec.coordconvert.xyhCoord;
import com.bratania.base.StringFormatter;
import com.bratania.mapoverlay.MapProjector;

import java.util.ArrayList;
import java.util.Locale;

public class DrawControlPointView extends View
{
    MapProjector transform = new MapProjector();
    
    public DrawControlPointView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
    public DrawControlPointView(Context context) {
        super(context);
    }

    @Override
    public void onDraw(Canvas canvas)
    {
        Rect clipRect = canvas.getClipBounds();
        transform.setViewRect(clipRect);

        // Must come before drawScene, because toScreen and toDistance there use the centre and
        // scale set here.
        fitViewport();

        drawScene(canvas);
    }

    private void fitViewport()
    {
        final double DEFAULT_SCALE = 0.0001;
        ArrayList<RecordPoint> pointlist = PointRecordBase.getInstance().getPoints();
        int pointCount = pointlist.size();
        if(pointCount<=0)
        {
            // With no points the scale falls back to a fixed value and the previous centre is
            // kept.
            transform.setScale(DEFAULT_SCALE);
            return;
        }

        // The sentinels let the first point replace them, so the box covers exactly the recorded
        // points.
        double xMax = -1000000000;
        double xMin = 1000000000;
        double yMax = -1000000000;
        double yMin = 1000000000;
        double x,y;
        for(int ii=0; ii<pointCount; ii++)
        {
            RecordPoint point = pointlist.get(ii);
            x = point.getXyh().getDx();
            if(xMax<x) xMax = x;
            if(xMin>x) xMin = x;
            y = point.getXyh().getDy();
            if(yMax<y) yMax = y;
            if(yMin>y) yMin = y;
        }

        xyhCoord center = new xyhCoord();
        center.setDx((xMax+xMin)/2);
        center.setDy((yMax+yMin)/2);
        transform.setCenter(center);

        // Dy (east) is fitted to the view width and Dx (north) to its height. The spread is
        // divided by half the view size, so it spans half the view. For a Dy spread of 0.02 on a
        // 480-px width, that gives 0.02/240 ≈ 0.000083. The larger value is used so both
        // directions fit.
        double widthUnits = (yMax-yMin)/(0.5*transform.getViewRect().width());
        double heightUnits = (xMax-xMin)/(0.5*transform.getViewRect().height());
        double units = widthUnits>heightUnits?widthUnits:heightUnits;
        // A floor keeps the scale above zero when all points coincide, as with a single point.
        if(units<0.00001) units = 0.00001;

        transform.setScale(units);
    }

    private void drawScene(Canvas canvas)
    {
        canvas.drawColor(Color.BLACK);
        Rect clipRect = canvas.getClipBounds();
        // Line width, text size and cross size are scaled from a 240-px-wide base; a 480-px canvas
        // gives a zoom of 2.
        float zoom = (float)(canvas.getWidth()/240.0);

        ArrayList<RecordPoint> pointlist = PointRecordBase.getInstance().getPoints();

        Paint paint = new Paint();
        paint.setStrokeWidth(zoom);
        paint.setAntiAlias(true);

        paint.setColor(Color.RED);
        Point center = new Point((clipRect.left+clipRect.right)/2, (clipRect.top+clipRect.bottom)/2);
        // The radius is 9/20 of the shorter side, computed in integers: a 400×300 rectangle gives
        // 135.
        float rCir = Math.min(clipRect.width(), clipRect.height()) * 9 / 20;
        canvas.drawCircle(center.x, center.y, rCir, paint);

        paint.setColor(Color.BLACK);
        // Paint fills circles by default, so this black disc leaves a red ring only zoom pixels
        // wide.
        canvas.drawCircle(center.x, center.y, rCir-zoom, paint);

        //画R= 半径
        paint.setColor(Color.YELLOW);
        paint.setTextSize(8 * zoom);
        canvas.drawLine(center.x, center.y, center.x - rCir, center.y, paint);


        // The radius in pixels is converted to a ground distance and multiplied by 100 for the
        // centimetre label.
        String strR = StringFormatter.formatLocale(Locale.CHINESE, "R=%.1f cm", transform.toDistance(rCir)*100);
        float la = paint.measureText(strR);
        // Centres the label over the middle of the radius line, just above it.
        canvas.drawText(strR, center.x-rCir/2-la/2, center.y - 2 * zoom, paint);

        paint.setColor(Color.BLUE); //画控制点
        paint.setStrokeWidth(zoom);
        float rPel = zoom*2;
        for (int ik=0; ik<pointlist.size(); ik++)
        {
            RecordPoint recordPoint = pointlist.get(ik);
            Point point = transform.toScreen(recordPoint.getXyh().getDx(), recordPoint.getXyh().getDy());
            canvas.drawLine(point.x - rPel, point.y, point.x + rPel, point.y, paint);
            canvas.drawLine(point.x, point.y - rPel, point.x, point.y + rPel, paint);
        }
    }

}
