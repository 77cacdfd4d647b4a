/*
 * Keeps an ordered list of points as a polyline sketch element and handles its geometry, drawing
 * and XML form. Points arrive through addPoint, either from callers or from readXml replaying
 * vertex tags, and applyTranslation shifts them in place. drawContent recomputes the cached bounds
 * from the points and marks them valid, while addPoint and applyTranslation only grow or shift
 * those bounds when they are already valid. drawSelection strokes the points as one rotated path,
 * and writeXml emits the same color, rotation and vertex layout that readXml reads back.
 */
package com.bratania.photoandsketch;

import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PointF;

import java.util.Iterator;
import java.util.LinkedList;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlSerializer;

/**
 * 多段线绘制要素
 *
 */
public final class Polyline extends SketchElement {
    /**
     * 点列
     */
    protected LinkedList<PointF> points;

    /**
     * 实例一个多段线绘制要素
     *
     * @param h 宿主
     */
    public Polyline(SketchDocument h) {
        super(h, ElementKind.setPolyline);
        // Points are kept in insertion order, which is also the order the path connects them when
        // drawn.
        points = new LinkedList<PointF>();
    }

    /**
     * 点数
     *
     * @return 点数
     */
    public int getPointCount() {
        return points.size();
    }

    /**
     * 平移
     *
     * @param dx X方向平移量
     * @param dy Y方向平移量
     */
    @Override
    protected void applyTranslation(float dx, float dy) {
        // With no points there is nothing to move, and the bounds are left alone as well.
        if (points.size() > 0) {
            for (PointF point : points) {
                point.x += dx;
                point.y += dy;
            }

            // Valid bounds are shifted by the same amount so they stay in step with the points.
            // Invalid bounds are left for drawContent to recompute.
            if (boundsValid) {
                bounds.offset(dx, dy);
            }
        }
    }

    /**
     * 计算要素的外接矩形
     */
    @Override
    protected void drawContent(Canvas canvas, Paint paint) {
        // An empty polyline gets a zero-size box at the origin.
        if (points.size() == 0) {
            bounds.set(0, 0, 0, 0);
        }
        else {
            // The box starts as the first point and grows to include each later one. For example,
            // points (1,5), (4,2) and (3,7) give left 1, top 2, right 4, bottom 7.
            Iterator<PointF> it = points.iterator();
            PointF p = it.next();
            bounds.set(p.x, p.y, p.x, p.y);
            while (it.hasNext()) {
                p = it.next();
                bounds.union(p.x, p.y);
            }
        }

        boundsValid = true;
    }

    /**
     * 绘制多段线
     */
    @Override
    public void drawSelection(Canvas canvas, Paint paint) {
        super.drawSelection(canvas, paint);

        // A single point cannot form a segment, so only the base selection drawing happens below
        // two points.
        if (points.size() > 1) {
            PointF c = getCenter(canvas, paint);
            // The rotation is applied to a copy of the path at draw time, so the stored points
            // stay unrotated. rotation is in degrees about the element center; at 90 degrees about
            // (0,0), a vertex at (1,0) is drawn at (0,1).
            Matrix m = new Matrix();
            m.preRotate(rotation, c.x, c.y);

            boolean first = true;
            Path path = new Path();
            for (PointF point : points) {
                if (first) {
                    first = false;
                    path.moveTo(point.x, point.y);
                }
                else {
                    path.lineTo(point.x, point.y);
                }
            }
            paint.setColor(color);
            paint.setStyle(Paint.Style.STROKE);
            paint.setStrokeWidth(3f);
            // Clearing the path effect keeps a dash or other effect left on the shared paint from
            // carrying into this stroke.
            paint.setPathEffect(null);
            path.transform(m);
            canvas.drawPath(path, paint);
        }
    }

    /**
     * 添加一个点
     *
     * @param px X坐标
     * @param py Y坐标
     */
    public void addPoint(float px, float py) {
        // Valid bounds grow to take in the new point, so they stay correct without a full
        // recompute.
        if (boundsValid) {
            bounds.union(px, py);
        }
        points.add(new PointF(px, py));
    }

    /**
     * 从 xml 文件载入
     *
     * @param xpp xml解析器
     * @return 发生异常时返回true
     */
    @Override
    public boolean readXml(XmlPullParser xpp) {
        // The flag starts as failure and is cleared only after the closing tag checks out, so true
        // means the read failed.
        boolean error = true;
        try {
            xpp.require(XmlPullParser.START_TAG, null, "polyline");
            // A missing or unparsable color falls back to the host's line color, and a missing
            // rotation falls back to 0.
            color = NumberText.parseIntOr(xpp.getAttributeValue(null, "color"), host.getLineColor());
            rotation = NumberText.parseFloatOr(xpp.getAttributeValue(null, "rotation"), 0.0f);
            // numvertices alone decides how many vertex tags are read. If the file holds more
            // vertex tags than this count, the final require meets a vertex start tag, throws, and
            // the method reports an error.
            int numPoints = NumberText.parseIntOr(xpp.getAttributeValue(null, "numvertices"), 0);
            if (numPoints > 0) {
                for (int i = 0; i < numPoints; i++) {
                    xpp.nextTag();
                    xpp.require(XmlPullParser.START_TAG, null, "vertex");
                    // A missing x or y becomes 0. Because points go through addPoint, valid bounds
                    // widen as they load.
                    addPoint(NumberText.parseFloatOr(xpp.getAttributeValue(null, "x"), 0.0f),
                            NumberText.parseFloatOr(xpp.getAttributeValue(null, "y"), 0.0f));
                    xpp.nextTag();
                    xpp.require(XmlPullParser.END_TAG, null, "vertex");
                }
            }
            xpp.nextTag();
            xpp.require(XmlPullParser.END_TAG, null, "polyline");
            error = false;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return error;
    }

    /**
     * 保存成xml文件
     *
     * @param xs xml序列保存器
     * @return 发生异常时返回true
     */
    @Override
    public boolean writeXml(XmlSerializer xs) {
        boolean error = true;
        try {
            xs.startTag(null, "polyline");
            xs.attribute(null, "color", NumberText.intToString(color));
            xs.attribute(null, "rotation", NumberText.floatToString(rotation));
            // The count is written from the current list size so it matches the vertex tags that
            // follow, which readXml depends on.
            xs.attribute(null, "numvertices", NumberText.intToString(points.size()));
            for (PointF p : points) {
                xs.startTag(null, "vertex");
                xs.attribute(null, "x", NumberText.floatToString(p.x));
                xs.attribute(null, "y", NumberText.floatToString(p.y));
                xs.endTag(null, "vertex");
            }
            xs.endTag(null, "polyline");
            error = false;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return error;
    }

    /**
     * 回收资源
     */
    @Override
    public void release() {
        // The null check makes a second call harmless once the list has been dropped.
        if (points != null) {
            points.clear();
            points = null;
        }
    }
}
