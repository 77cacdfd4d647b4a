/*
 * Shows one or more lines of text, split on "\r", centered on a stored point, as a sketch element.
 * drawContent measures the text with the given paint and centers the cached bounds on (x, y).
 * Single-line text is measured center-aligned and multi-line text right-aligned, and drawSelection
 * lays the lines out with the same alignment. drawSelection draws each line twice, a contrasting
 * stroke first and the fill on top, rotated by the element rotation. readXml and writeXml store
 * the line breaks as the two-character sequence backslash-r so the text survives as one XML text
 * node.
 */
package com.bratania.photoandsketch;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlSerializer;

/**
 * 示出文字的绘图要素
 *
 */
public final class TextShape extends SketchElement {
    /**
     * 文字
     */
    protected String text;
    /**
     * 中心点的x坐标
     */
    protected float x;
    /**
     * 中心点的y坐标
     */
    protected float y;

    /**
     * 实例示出文字的绘图要素
     *
     * @param h 宿主
     * @param t 文字
     */
    public TextShape(SketchDocument h, String t) {
        super(h, ElementKind.setText);
        // x and y start at 0 and are set later by readXml or moved by applyTranslation.
        text = t;
        x = y = 0f;
    }

    /**
     * 计算要素的外接矩形
     */
    @Override
    public void drawContent(Canvas canvas, Paint paint) {
        // A carriage return is the line separator, so text without one takes the single-line
        // branch.
        String[] sps = text.split("\r");
        if (sps == null) {
            bounds.set(x, y, x + 32f, y + 24f);
        }
        else if (sps.length <= 1) {
            // The measured box is moved so its center lands on (x, y). For example, a box of
            // (0,-20,100,0) has center (50,-10); with x=200 and y=300 the bounds become
            // (150,290,250,310).
            paint.setTextAlign(Paint.Align.CENTER);
            Rect r = new Rect();
            paint.getTextBounds(text, 0, text.length(), r);
            bounds.set(r);
            bounds.offset(x - r.centerX(), y - r.centerY());
        }
        else {
            paint.setTextAlign(Paint.Align.RIGHT);
            Rect totalBounds = new Rect();
            for (int i = 0; i < sps.length; i++) {
                String str = sps[i];
                // Blank or whitespace-only lines are measured as "A" so they still take up a
                // line's height in the stack.
                if (str.trim().isEmpty()) {
                    str = "A";
                }
                Rect rc = new Rect();
                paint.getTextBounds(str, 0, str.length(), rc);
                // Each line is moved below the running union before it is merged, which stacks
                // the lines. For example, three 20-pixel lines give a box 60 high.
                rc.offset(0, totalBounds.bottom - rc.top);
                totalBounds.union(rc);
            }
            bounds.set(totalBounds);
            // As in the single-line case, the whole stacked box is centered on (x, y).
            bounds.offset(x - totalBounds.centerX(), y - totalBounds.centerY());
        }
        boundsValid = true;
    }

    /**
     * 平移
     *
     * @param dx X方向平移量
     * @param dy Y方向平移量
     */
    @Override
    protected void applyTranslation(float dx, float dy) {
        // Only the center and any valid bounds move; the text itself has no coordinates of its
        // own.
        x += dx;
        y += dy;
        if (boundsValid) {
            bounds.offset(dx, dy);
        }
    }

    /**
     * 绘制文字
     */
    @Override
    public void drawSelection(Canvas canvas, Paint paint) {
        super.drawSelection(canvas, paint);
        String[] sps = text.split("\r");
        if (sps == null) {
            return;
        }
        else if (sps.length <= 1) {
            Matrix m = new Matrix();
            m.preRotate(rotation);
            RectF f = measureBounds(canvas, paint);
            float cx = f.centerX();
            float cy = f.centerY();
            // The vertical half-height offset is rotated with the element, so the baseline sits
            // half the box height below the measured center along the rotated direction.
            float[] pv = {0f, bounds.height() * 0.5f};
            m.mapVectors(pv);
            cx += pv[0];
            cy += pv[1];
            paint.setTextAlign(Paint.Align.CENTER);
            // The canvas is rotated about the drawing point and rotated back after both passes,
            // leaving later drawing unaffected.
            canvas.rotate(rotation, cx, cy);
            // XOR flips the low four bits of each RGB channel and leaves alpha alone, so opaque
            // black 0xFF000000 outlines in 0xFF0F0F0F under the fill.
            paint.setColor(color ^ 0x0f0f0f);
            paint.setStyle(Paint.Style.STROKE);
            paint.setStrokeWidth(2f);
            canvas.drawText(text, cx, cy, paint);
            paint.setColor(color);
            paint.setStyle(Paint.Style.FILL);
            canvas.drawText(text, cx, cy, paint);
            canvas.rotate(-rotation, cx, cy);
        }
        else {
            Matrix m = new Matrix();
            m.preRotate(rotation);
            RectF f = measureBounds(canvas, paint);
            // h is the per-line height, derived by dividing the measured height evenly among the
            // lines.
            float h = f.height() / sps.length;
            float w = f.width();
            paint.setTextAlign(Paint.Align.RIGHT);
            float cx = f.centerX();
            float cy = f.centerY();
            // The start point is the right edge, because lines are right-aligned, and the bottom
            // of the first row. For example, with 3 lines and a 60-pixel height, h is 20 and the y
            // offset is -30 + 20 = -10 from the center.
            float[] pv = {0.5f * w, -0.5f * h * sps.length + h};
            m.mapVectors(pv);
            cx += pv[0];
            cy += pv[1];
            for (int i = 0; i < sps.length; i++) {
                String str = sps[i];
                canvas.rotate(rotation, cx, cy);
                // Pure white and pure black get the opposite color as outline. Any other color is
                // XORed with 0x3f3f3f for contrast.
                if (color == Color.WHITE) {
                    paint.setColor(Color.BLACK);
                }
                else if (color == Color.BLACK) {
                    paint.setColor(Color.WHITE);
                }
                else {
                    paint.setColor(color ^ 0x3f3f3f);
                }
                paint.setStyle(Paint.Style.STROKE);
                paint.setStrokeWidth(2f);
                canvas.drawText(str, cx, cy, paint);
                paint.setColor(color);
                paint.setStyle(Paint.Style.FILL);
                canvas.drawText(str, cx, cy, paint);
                canvas.rotate(-rotation, cx, cy);
                // After each line, the pen moves down one line height along the rotated direction,
                // so lines stack along the tilted axis.
                pv[0] = 0f;
                pv[1] = h;
                m.mapVectors(pv);
                cx += pv[0];
                cy += pv[1];
            }
        }
    }

    /**
     * 从xml文件载入
     *
     * @param xpp xml解析器
     * @return 发生异常时返回true
     */
    @Override
    public boolean readXml(XmlPullParser xpp) {
        boolean error = true;
        try {
            xpp.require(XmlPullParser.START_TAG, null, "text");
            color = NumberText.parseIntOr(xpp.getAttributeValue(null, "color"), host.getLineColor());
            rotation = NumberText.parseFloatOr(xpp.getAttributeValue(null, "rotation"), 0.0f);
            x = NumberText.parseFloatOr(xpp.getAttributeValue(null, "x"), 0.0f);
            y = NumberText.parseFloatOr(xpp.getAttributeValue(null, "y"), 0.0f);
            // An element with no text node keeps the current text, and the next event must already
            // be the end tag.
            if (xpp.next() == XmlPullParser.TEXT) {
                // The two characters backslash and r stored by writeXml are turned back into a
                // real carriage return.
                text = xpp.getText().replace("\\r", "\r");
                xpp.nextTag();
            }
            xpp.require(XmlPullParser.END_TAG, null, "text");
            error = false;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return error;
    }

    /**
     * 保存成xml文件
     *
     * @param xs xml 序列化器
     * @return 发生异常时返回true
     */
    @Override
    public boolean writeXml(XmlSerializer xs) {
        boolean error = true;
        try {
            xs.startTag(null, "text");
            xs.attribute(null, "color", NumberText.intToString(color));
            xs.attribute(null, "rotation", NumberText.floatToString(rotation));
            xs.attribute(null, "x", NumberText.floatToString(x));
            xs.attribute(null, "y", NumberText.floatToString(y));
            // Carriage returns are escaped as backslash-r, which readXml reverses when loading.
            xs.text(text.replace("\r", "\\r"));
            xs.endTag(null, "text");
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
    }

}
