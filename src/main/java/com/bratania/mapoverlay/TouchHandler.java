package com.bratania.mapoverlay;

import android.view.MotionEvent;
import android.view.View;

/**
 * Turns a view's touch events into TouchListener calls: one finger drags (onDrag with the move in
 * pixels), two fingers pinch (onHit at their midpoint with the spread since the last handled
 * pinch step), a tap gives onRelease and a second tap soon after gives onPress.
 */
public class TouchHandler implements View.OnTouchListener {
    private static final float TAP_SLOP = 10f;
    private static final long DOUBLE_TAP_MS = 300;

    private TouchListener listener;
    private float lastX, lastY, downX, downY;
    private double pinchStart;
    private boolean moved;
    private long lastTapTime;

    public void setTouchListener(TouchListener l) {
        listener = l;
    }

    @Override
    public boolean onTouch(View v, MotionEvent e) {
        if (listener == null)
            return false;
        switch (e.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downX = lastX = e.getX();
                downY = lastY = e.getY();
                moved = false;
                break;
            case MotionEvent.ACTION_POINTER_DOWN:
                pinchStart = spread(e);
                moved = true;
                break;
            case MotionEvent.ACTION_MOVE:
                if (e.getPointerCount() >= 2) {
                    double d = spread(e);
                    if (pinchStart > 0 && listener.onHit((e.getX(0) + e.getX(1)) / 2, (e.getY(0) + e.getY(1)) / 2, (float) (d / pinchStart)))
                        pinchStart = d;
                } else {
                    if (Math.abs(e.getX() - downX) > TAP_SLOP || Math.abs(e.getY() - downY) > TAP_SLOP)
                        moved = true;
                    if (moved)
                        listener.onDrag(e.getX() - lastX, e.getY() - lastY);
                }
                lastX = e.getX();
                lastY = e.getY();
                break;
            case MotionEvent.ACTION_POINTER_UP:
                // the finger left on the screen goes on dragging from where it is
                int keep = e.getActionIndex() == 0 ? 1 : 0;
                lastX = e.getX(keep);
                lastY = e.getY(keep);
                pinchStart = 0;
                break;
            case MotionEvent.ACTION_UP:
                if (moved)
                    break;
                if (e.getEventTime() - lastTapTime < DOUBLE_TAP_MS) {
                    listener.onPress(e.getX(), e.getY());
                    lastTapTime = 0;
                } else {
                    lastTapTime = e.getEventTime();
                    listener.onRelease(e.getX(), e.getY());
                }
                break;
            case MotionEvent.ACTION_CANCEL:
                listener.onReset();
                break;
        }
        return true;
    }

    private static double spread(MotionEvent e) {
        return Math.hypot(e.getX(0) - e.getX(1), e.getY(0) - e.getY(1));
    }
}
