package com.bratania.mapoverlay;

import android.graphics.Point;
import android.graphics.Rect;

import com.pellatec.coordconvert.xyhCoord;

/**
 * Maps plane coordinates (Dx north, Dy east, metres) to the pixels of a view and back. The centre
 * of the view shows the centre coordinate; the scale is metres per pixel, with north up. The
 * shared instance drives the survey panel, whose draw task runs after every pan and zoom.
 */
public class MapProjector {
    private static MapProjector instance;

    private Rect viewRect = null;
    private double scale = 1.0;
    private double baseScale = 1.0;
    private double centerN = 0;
    private double centerE = 0;
    private DrawTask drawTask;

    public static MapProjector getInstance() {
        if (instance == null)
            instance = new MapProjector();
        return instance;
    }

    public void registerDrawTask(DrawTask task) {
        drawTask = task;
    }

    private void changed(boolean redraw) {
        if (redraw && drawTask != null)
            drawTask.execute();
    }

    public Rect getViewRect() { return viewRect; }
    public void setViewRect(Rect rect) { viewRect = new Rect(rect); }
    public double getScale() { return scale; }
    public void setScale(double metresPerPixel) { scale = metresPerPixel; }
    public double getBaseScale() { return baseScale; }
    public void setBaseScale(double v) { baseScale = v; }

    public xyhCoord getCenter() {
        xyhCoord c = new xyhCoord();
        c.setDx(centerN);
        c.setDy(centerE);
        return c;
    }

    public void setCenter(xyhCoord c) {
        setCenter(c, false);
    }

    /** Moves the view centre to c (nothing when c is null); redraw runs the draw task. */
    public void setCenter(xyhCoord c, boolean redraw) {
        if (c == null)
            return;
        centerN = c.getDx();
        centerE = c.getDy();
        changed(redraw);
    }

    /**
     * Fits the range minN..maxN (north) by minE..maxE (east), the order GetMapRange fills them,
     * into the view, centred, north up.
     */
    public void setRange(double minN, double maxN, double minE, double maxE, boolean yUpReverse) {
        zoomToRange(minN, maxN, minE, maxE, 1.0, false);
    }

    /** As setRange, the range taking the share ratio of the view; redraw runs the draw task. */
    public void zoomToRange(double minN, double maxN, double minE, double maxE, double ratio, boolean redraw) {
        centerN = (minN + maxN) / 2;
        centerE = (minE + maxE) / 2;
        double s = Math.max((maxE - minE) / Math.max(1, viewRect == null ? 1 : viewRect.width()), (maxN - minN) / Math.max(1, viewRect == null ? 1 : viewRect.height())) / ratio;
        if (s > 0)
            scale = s;
        changed(redraw);
    }

    /** Whether n, e lies in bounds {minN, minE, maxN, maxE} (as screenRectToWorld gives them). */
    public boolean isInBounds(double n, double e, double[] bounds) {
        return n >= bounds[0] && n <= bounds[2] && e >= bounds[1] && e <= bounds[3];
    }

    /** Multiplies the scale by factor (0.5 shows twice the detail) about the view centre. */
    public void zoom(double factor) {
        scale *= factor;
        changed(true);
    }

    /** Pinch zoom: spread (pinch &gt; 1) zooms in, keeping the ground under (x, y) in place. */
    public void zoomAt(float x, float y, float pinch) {
        if (pinch <= 0)
            return;
        double[] n = new double[1], e = new double[1];
        toMapCoords(x, y, n, e);
        scale /= pinch;
        centerE = e[0] - (x - cx()) * scale;
        centerN = n[0] + (y - cy()) * scale;
        changed(true);
    }

    /** Pinch zoom about the column x, at the view's middle height. */
    public void zoomAt(float x, double pinch) {
        zoomAt(x, cy(), (float) pinch);
    }

    /** Moves the drawing with the finger by dx, dy pixels. */
    public void drag(float dx, float dy) {
        centerE -= dx * scale;
        centerN += dy * scale;
        changed(true);
    }

    public Point toScreen(double n, double e) {
        return new Point(Math.round(screenX(e)), Math.round(screenY(n)));
    }

    public void toScreen(double n, double e, float[] sx, float[] sy) {
        sx[0] = screenX(e);
        sy[0] = screenY(n);
    }

    public void project(double n, double e, float[] out) {
        out[0] = screenX(e);
        out[1] = screenY(n);
    }

    /** ne holds north,east pairs; returns the matching x,y pixel pairs. */
    public float[] project(double[] ne) {
        float[] out = new float[ne.length];
        for (int i = 0; i + 1 < ne.length; i += 2) {
            out[i] = screenX(ne[i + 1]);
            out[i + 1] = screenY(ne[i]);
        }
        return out;
    }

    public void toMapCoords(float x, float y, double[] n, double[] e) {
        e[0] = centerE + (x - cx()) * scale;
        n[0] = centerN - (y - cy()) * scale;
    }

    public xyhCoord toCoordinate(float x, float y) {
        double[] n = new double[1], e = new double[1];
        toMapCoords(x, y, n, e);
        xyhCoord c = new xyhCoord();
        c.setDx(n[0]);
        c.setDy(e[0]);
        return c;
    }

    public double toDistance(float pixels) {
        return pixels * scale;
    }

    public float toScreenLength(double metres) {
        return (float) (metres / scale);
    }

    /** The visible ground as {minN, minE, maxN, maxE}. */
    public double[] screenRectToWorld(Rect r) {
        double[] n1 = new double[1], e1 = new double[1], n2 = new double[1], e2 = new double[1];
        toMapCoords(r.left, r.bottom, n1, e1);
        toMapCoords(r.right, r.top, n2, e2);
        return new double[]{n1[0], e1[0], n2[0], e2[0]};
    }

    private float cx() { return viewRect == null ? 0 : viewRect.exactCenterX(); }
    private float cy() { return viewRect == null ? 0 : viewRect.exactCenterY(); }

    private float screenX(double e) {
        return (float) (cx() + (e - centerE) / scale);
    }

    private float screenY(double n) {
        return (float) (cy() - (n - centerN) / scale);
    }
}
