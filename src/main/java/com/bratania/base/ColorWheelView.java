/*
 * Draws a hue ring around a circle filled with the current color and turns touches into a color
 * choice. Dragging on the ring recolors the circle from the touch angle; pressing the circle
 * selects it, and lifting the finger inside it sends the color to the dialog's listener and
 * dismisses the dialog. Drawing and touch handling each shift their origin by offsets chosen by
 * whether the display is taller than 800 pixels.
 */
package com.bratania.base;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.SweepGradient;
import android.view.Display;
import android.view.MotionEvent;
import android.view.View;

class ColorWheelView extends View {

    final ColorPickerDialog dialog;
	/**
	 * Set on ACTION_DOWN to whether the press landed on the ring; only then may moves change the
	 * color.
	 */
	private boolean touchStarted = true;
	private int height;
	private int width;
	private Paint colorPaint;
	private Paint markerPaint;
	private float left;
	private float top;
	private float right;
	private float bottom;
	private boolean wasRingTouched;
	/**
	 * The finger pressed in the center circle and is still inside it; centerSelected means it
	 * pressed there but has moved out, and onDraw outlines the circle opaque or translucent for
	 * these two states.
	 */
	private boolean ringSelected;
	private float markerRadius;
	private float ringRadius;
	private boolean centerSelected;
	private final int[] colors;
	
	@SuppressLint("DrawAllocation")
	@Override
	protected void onDraw(Canvas canvas) {
		
		int dh = dialog.getWindow().getWindowManager().getDefaultDisplay().getHeight();

		if (dh <= 800) {
			canvas.translate(width / 2 + 20, height / 2 - 10);
		} else {
			canvas.translate(width / 2 + 50, height / 2 - 50);
		}

		canvas.drawCircle(0, 0, markerRadius, markerPaint);
		
		if (ringSelected || centerSelected) {
			
			// setAlpha changes the paint's color, so the color is saved and restored after the
			// outline, and the style goes back to FILL for the next draw's center circle.
			int color = markerPaint.getColor();
			markerPaint.setStyle(Paint.Style.STROKE);
			if (ringSelected) {
				markerPaint.setAlpha(255);
			} else if (centerSelected) {
				markerPaint.setAlpha(0x90);
			}

			canvas.drawCircle(0, 0, markerRadius
					+ markerPaint.getStrokeWidth(), markerPaint);
			markerPaint.setStyle(Paint.Style.FILL);
			markerPaint.setColor(color);
		}

		final RectF oval = new RectF(-ringRadius, -ringRadius, ringRadius, ringRadius);
		canvas.drawOval(oval, colorPaint);

		super.onDraw(canvas);

	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		
		Display dis = dialog.getWindow().getWindowManager().getDefaultDisplay();
		int dh = dis.getHeight();
		float x = 0;
		float y = 0;
		if (dh > 800) {
			x = event.getX() - width / 2 - 50;
			y = event.getY() - height / 2 + 50;
		} else {
			x = event.getX() - width / 2 - 30;
			y = event.getY() - height / 2;
		}

		// Strictly between ringRadius-25 and ringRadius+25, the edges of the 50-pixel stroke.
		boolean inRing = isInsideRing(x, y, ringRadius
				+ colorPaint.getStrokeWidth() / 2, ringRadius
				- colorPaint.getStrokeWidth() / 2);
		boolean inCircle = isInsideCircle(x, y, markerRadius);
		boolean inBounds = isInsideBounds(x, y);
		
		switch (event.getAction()) {
		// No break: the press falls through to ACTION_MOVE, so it already sets the color and
		// selection.
		case MotionEvent.ACTION_DOWN:
        	touchStarted = inRing;
			wasRingTouched = inBounds;
			ringSelected = inCircle;
		case MotionEvent.ACTION_MOVE:

            if (touchStarted && inRing) {
                // angle as a fraction of a full turn
                float angle = (float) ((float) Math.atan2(y, x) / (2 * Math.PI));

                // atan2 gives -0.5..0.5 turns; negatives gain 1, so straight up (x 0, y -10) gives
                // -0.25, then 0.75.
                if (angle < 0) {
                    angle = angle + 1;
                }

                markerPaint.setColor(interpolateColor(colors, angle));
            }
			if ((ringSelected && inCircle) || (centerSelected && inCircle)) {
				ringSelected = true;
				centerSelected = false;
			} else if (ringSelected ||centerSelected){
				ringSelected = false;
				centerSelected = true;
			} else {
                ringSelected = false;
                centerSelected = false;
            }
			invalidate();
			break;
			
		case MotionEvent.ACTION_UP:
			if (ringSelected && inCircle) {
				if (dialog.listener != null) {
					dialog.listener.onColorSelected(markerPaint.getColor(), dialog.requestId);
					dialog.dismiss();
				}
			}

			if (touchStarted) {
				touchStarted = false;
			}
			if (wasRingTouched) {
				wasRingTouched = false;
			}
			if (ringSelected) {
				ringSelected = false;
			}
			if (centerSelected) {
				centerSelected = false;
			}
			invalidate();
			break;
		}

		return true;
	}

	public ColorWheelView(ColorPickerDialog dialog,
			Context context,int h, int w) {
		super(context);
        this.dialog = dialog;
		height = h;
		width = w;
		setMinimumHeight(height);
		setMinimumWidth(width);
		
		// a closed hue ring: red, magenta, blue, cyan, green, yellow and red again
		colors = new int[] {0xFFFF0000, 0xFFFF00FF, 0xFF0000FF, 0xFF00FFFF, 0xFF00FF00, 0xFFFFFF00, 0xFFFF0000};
		
		colorPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
		// Centred on (0,0) to match the translated origin; null positions space the seven colors
		// evenly, the same spacing interpolateColor assumes.
		colorPaint.setShader(new SweepGradient(0, 0, colors, null));
		colorPaint.setStyle(Paint.Style.STROKE);
		colorPaint.setStrokeWidth(50f);

		// Centre line of the stroke: a width of 700 gives 350*0.7-25 = 220.
		ringRadius = (width / 2 * 0.7f) - (colorPaint.getStrokeWidth() * 0.5f);
		markerPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
		markerPaint.setColor(dialog.color);
		markerPaint.setStrokeWidth(5f);
		
		float left = ringRadius- colorPaint.getStrokeWidth() / 2;
		// 70% of the ring's inner edge, (220-25)*0.7 = 136.5 for that width.
		markerRadius = left*0.7f;
		
	}
	
	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// Raw sizes used as measure specs carry no mode bits, so they read as UNSPECIFIED and the
		// view takes the minimum size set in the constructor.
		super.onMeasure(width, height);
	}
	
	private boolean isInsideBounds(float x, float y) {
		if (x <= right && x >= left && 
				y <= bottom && y >= top) {
			return  true;
		} else {
			return false;
		}
	}
	
	private int interpolateColor(int color[], float unit) {
		
		if (unit <= 0) {
			return color[0];
		}

		if (unit >= 1) {
			return color[color.length - 1];
		}

		// For 0.25, p is 1.5, i is 1 and u is 0.5, halfway from magenta to blue, so red is
		// 255+round(-127.5) = 128; the early returns for 0 and 1 keep i+1 inside the array.
		float p = unit * (color.length - 1);
		int i = (int) p;
		float u = p - i;

		int c0 = color[i];
		int c1 = color[i + 1];

		int a = lerpColor(Color.alpha(c0), Color.alpha(c1), u);
		int r = lerpColor(Color.red(c0), Color.red(c1), u);
		int g = lerpColor(Color.green(c0), Color.green(c1), u);
		int b = lerpColor(Color.blue(c0), Color.blue(c1), u);
		
		return Color.argb(a, r, g, b);
	}

	private int lerpColor( int c0, int c1, float unit) {
		return c0 + Math.round(unit * (c1 - c0));
	}

	private boolean isInsideCircle(float x, float y, float radius) {
		return (x*x + y*y) * Math.PI < radius*Math.PI*radius;
	}
	
	private boolean isInsideRing(float x, float y,float outRadius, float intRadius) {
		double val = (x*x + y*y) * Math.PI;
		return (val < outRadius * Math.PI * outRadius 
				&& val > intRadius * Math.PI * intRadius);
	}
}
