/*
 * Draws the recorded points of PointRecordBase together with house corner coordinates held by this
 * view, on a black background. Callers fill the corners with clearCorners and addCorner; they are
 * only stored, and are drawn on the next onDraw. Each onDraw fits the MapProjector's centre and
 * scale to the bounding box of points and corners, then draws. The scene has an X/Y axis glyph in
 * the bottom-left corner, blue crosses for the recorded points and red ringed crosses for the
 * corners. In the layout editor no projector is created and nothing is drawn.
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
import com.bratania.mapoverlay.MapProjector;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class DrawHouseCornerPointView extends View
{
    /**
     * Stays null in edit mode; onDraw checks for this before using it.
     */
    MapProjector transform = null;
    /**
     * Raw list holding xyhCoord values; it is cast back when read during fitting and drawing.
     */
    List corners = new ArrayList();//房屋拐点
    
    public DrawHouseCornerPointView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        if(!isInEditMode()) transform = new MapProjector();
    }
    public DrawHouseCornerPointView(Context context, AttributeSet attrs) {
        super(context, attrs);
        if(!isInEditMode()) transform = new MapProjector();
    }
    public DrawHouseCornerPointView(Context context) {
        // Delegates with null attributes so the projector is still created outside edit mode.
        this(context, null);
    }

    public void clearCorners()
    {
        corners.clear();
    }
    public void addCorner(xyhCoord corner)
    {
        corners.add(corner);
    }

    @Override
    public void onDraw(Canvas canvas)
    {
        // Checks the root view as well, so nothing is drawn while any part of the hierarchy is in
        // the editor.
        if(getRootView().isInEditMode()) return;

        if(transform == null)
            return;

        Rect clipRect = canvas.getClipBounds();
        transform.setViewRect(clipRect);

        fitViewport();

        drawScene(canvas);
    }

    private void fitViewport()
    {
        final double DEFAULT_SCALE = 0.001;
        ArrayList<RecordPoint> pointlist = PointRecordBase.getInstance().getPoints();
        int pointCount = pointlist.size();
        // Corners alone do not trigger a fit: with no recorded points the default scale is used
        // and the previous centre is kept, even if corners exist.
        if(pointCount<=0)
        {
            transform.setScale(DEFAULT_SCALE);
            return;
        }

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

        // Corners widen the same bounding box as the points, so both stay on screen.
        Iterator itor = corners.iterator();//添加房屋点
        while(itor.hasNext())
        {
            xyhCoord corner = (xyhCoord)itor.next();
            x = corner.getDx();
            if(xMax<x) xMax = x;
            if(xMin>x) xMin = x;
            y = corner.getDy();
            if(yMax<y) yMax = y;
            if(yMin>y) yMin = y;
        }

        xyhCoord center = new xyhCoord();
        center.setDx((xMax+xMin)/2);
        center.setDy((yMax+yMin)/2);
        transform.setCenter(center);

        // Dy is fitted to the width and Dx to the height, each spread filling half the view. For
        // example, a Dx spread of 0.5 on a 400-px height gives 0.5/200 = 0.0025.
        double widthUnits = (yMax-yMin)/(0.5*transform.getViewRect().width());
        double heightUnits = (xMax-xMin)/(0.5*transform.getViewRect().height());
        double units = widthUnits>heightUnits?widthUnits:heightUnits;
        if(units<DEFAULT_SCALE) units = DEFAULT_SCALE;

        transform.setScale(units);
    }

    private void drawScene(Canvas canvas)
    {
        canvas.drawColor(Color.BLACK);
        Rect clipRect = canvas.getClipBounds();
        float zoom = (float)(canvas.getWidth()/240.0);

        ArrayList<RecordPoint> pointlist = PointRecordBase.getInstance().getPoints();

        Paint paint = new Paint();
        paint.setStrokeWidth(zoom);
        paint.setAntiAlias(true);

        paint.setColor(Color.YELLOW);
        paint.setTextSize(8 * zoom);

        // The axis length is a fifth of the width (300 px gives 60) from an origin inset 10 px
        // from the bottom-left corner. X points right and Y points up, each with 6-px arrowhead
        // strokes.
        int rCir = clipRect.width()/5;
        Point org = new Point(clipRect.left+10, clipRect.bottom-10);
        Point xLine = new Point(org.x+rCir, org.y);
        Point yLine = new Point(org.x, org.y-rCir);
        Point xArrowUp = new Point(xLine.x-6, xLine.y-6);
        Point xArrowDown = new Point(xLine.x-6, xLine.y+6);
        Point yArrowLeft = new Point(yLine.x-6, yLine.y+6);
        Point yArrowRight = new Point(yLine.x+6, yLine.y+6);
        canvas.drawLine(org.x, org.y, xLine.x, xLine.y, paint);
        canvas.drawLine(org.x, org.y, yLine.x, yLine.y, paint);
        canvas.drawLine(xLine.x, xLine.y, xArrowUp.x, xArrowUp.y, paint);
        canvas.drawLine(xLine.x, xLine.y, xArrowDown.x, xArrowDown.y, paint);
        canvas.drawLine(yLine.x, yLine.y, yArrowLeft.x, yArrowLeft.y, paint);
        canvas.drawLine(yLine.x, yLine.y, yArrowRight.x, yArrowRight.y, paint);
        // Each label sits just past its axis tip.
        canvas.drawText("X", xLine.x+6, xLine.y, paint);
        canvas.drawText("Y", yLine.x, yLine.y-6, paint);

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

        paint.setColor(Color.RED);  //画房屋点
        Iterator corner = corners.iterator();
        while(corner.hasNext())
        {
            xyhCoord coord = (xyhCoord)corner.next();
            Point point = transform.toScreen(coord.getDx(), coord.getDy());
            // A red disc with a black disc 2 px smaller on top leaves a thin red ring. With zoom
            // 1, rPel is 2 and the inner radius is 0.
            canvas.drawCircle(point.x, point.y, rPel, paint);
            paint.setColor(Color.BLACK);
            canvas.drawCircle(point.x, point.y, rPel-2, paint);
            // The colour has to go back to red before the crosshair lines and before the next
            // corner's outer disc.
            paint.setColor(Color.RED);
            canvas.drawLine(point.x-rPel, point.y, point.x+rPel, point.y, paint);
            canvas.drawLine(point.x, point.y-rPel, point.x, point.y+rPel, paint);
        }
    }

}
