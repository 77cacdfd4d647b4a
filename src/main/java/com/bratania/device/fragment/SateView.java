/*
 * Draws from whatever list setSateInfoList last stored, which also invalidates the view so onDraw
 * runs again. One Paint is shared by the grid, the dots and the labels, so each step sets its
 * style and colour before drawing.
 */
package com.bratania.device.fragment;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import com.pellatec.parse.GnssSateInfo;
import com.pellatec.parse.GnssSateSysType;
import com.pellatec.parse.VectorGnssSateInfo;

/**
 * Sky plot: rings for elevation 0, 30 and 60 degrees with north up, and each satellite drawn at its
 * azimuth and elevation in its system's colour, labelled with its PRN.
 */
public class SateView extends View {
    private VectorGnssSateInfo sateInfoList = null;
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public SateView(Context context) {
        super(context);
    }

    public SateView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setSateInfoList(VectorGnssSateInfo list) {
        sateInfoList = list;
        invalidate();
    }

    public VectorGnssSateInfo getSateInfoList() {
        return sateInfoList;
    }

    /**
     * Any system other than GLONASS, BD and Galileo gets the default blue.
     */
    static int colorOf(GnssSateSysType type) {
        switch (type) {
            case SATSYS_GLONASS:
                return Color.rgb(0xD0, 0x40, 0x40);
            case SATSYS_BD:
                return Color.rgb(0xE0, 0xA0, 0x20);
            case SATSYS_GALILEO:
                return Color.rgb(0x40, 0xA0, 0x40);
            default:
                return Color.rgb(0x30, 0x60, 0xD0);
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float cx = getWidth() / 2f, cy = getHeight() / 2f;
        // The 0.9 factor leaves a margin so the outer ring and the N label stay inside the view.
        float radius = Math.min(cx, cy) * 0.9f;
        paint.setStyle(Paint.Style.STROKE);
        paint.setColor(Color.GRAY);
        // Elevations 0, 30 and 60 give radii of radius, 2/3 radius and 1/3 radius; the zenith at
        // 90 is the centre, so it gets no ring.
        for (int elevation = 0; elevation < 90; elevation += 30)
            canvas.drawCircle(cx, cy, radius * (90 - elevation) / 90f, paint);
        canvas.drawLine(cx - radius, cy, cx + radius, cy, paint);
        canvas.drawLine(cx, cy - radius, cx, cy + radius, paint);
        paint.setStyle(Paint.Style.FILL);
        paint.setTextSize(radius / 10f);
        canvas.drawText("N", cx, cy - radius, paint);
        if (sateInfoList == null)
            return;
        float dot = radius / 16f;
        for (int i = 0; i < sateInfoList.size(); i++) {
            GnssSateInfo info = sateInfoList.get(i);
            // The distance from the centre falls linearly with elevation: 45 degrees lands at half
            // the radius, 90 at the centre.
            double r = radius * (90 - info.getElevation()) / 90.0;
            double a = Math.toRadians(info.getAzimuth());
            // Azimuth runs clockwise from north, so sin gives the east offset and cos the north
            // offset. Screen y grows downward, so y is subtracted: azimuth 90 gives x = cx + r, y
            // = cy.
            float x = (float) (cx + r * Math.sin(a));
            float y = (float) (cy - r * Math.cos(a));
            paint.setColor(colorOf(info.getType()));
            canvas.drawCircle(x, y, dot, paint);
            paint.setColor(Color.BLACK);
            // The PRN label is drawn up and to the right of its dot.
            canvas.drawText(String.valueOf(info.getPrn()), x + dot, y - dot, paint);
        }
    }
}
