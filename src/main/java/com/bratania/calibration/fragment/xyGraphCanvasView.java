package com.bratania.calibration.fragment;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.View;

import java.util.ArrayList;

/**
 * Draws the magnetometer samples of the horizontal run (x against y) over the board image, scaled
 * to fit around the fitted centre; the active graph draws its points in red, a finished one in green.
 */
public class xyGraphCanvasView extends View {
	public ArrayList<int[]> points = new ArrayList<int[]>();
	public ArrayList<int[]> centerPoints = new ArrayList<int[]>();
	private Drawable boardImage;
	private boolean active;
	private boolean finished;
	private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

	public xyGraphCanvasView(Context context) {
		super(context);
	}

	public xyGraphCanvasView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setBoardImage(Drawable image) {
		boardImage = image;
	}

	public void setActive(boolean active) {
		this.active = active;
	}

	public void addPoint(int x, int y, int z) {
		points.add(new int[] {x, y, z});
	}

	public void addCenterPoint(int x, int y, int z) {
		centerPoints.add(new int[] {x, y, z});
	}

	public void clearPoints() {
		points.clear();
		centerPoints.clear();
		finished = false;
	}

	public void finishRecording() {
		finished = true;
	}

	/** The two axes the graph shows: x and y here. */
	protected int[] plane(int[] p) {
		return new int[] {p[0], p[1]};
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		int w = getWidth(), h = getHeight();
		if (boardImage != null) {
			boardImage.setBounds(0, 0, w, h);
			boardImage.draw(canvas);
		}
		if (points.isEmpty()) return;
		int[] c = centerPoints.isEmpty() ? plane(points.get(0)) : plane(centerPoints.get(0));
		double range = 1;
		for (int[] p : points) {
			int[] q = plane(p);
			range = Math.max(range, Math.max(Math.abs(q[0] - c[0]), Math.abs(q[1] - c[1])));
		}
		double scale = 0.45 * Math.min(w, h) / range;
		paint.setColor(finished ? Color.GREEN : active ? Color.RED : Color.GRAY);
		for (int[] p : points) {
			int[] q = plane(p);
			canvas.drawCircle((float) (w / 2 + (q[0] - c[0]) * scale), (float) (h / 2 - (q[1] - c[1]) * scale), 3, paint);
		}
		paint.setColor(Color.BLUE);
		canvas.drawCircle(w / 2f, h / 2f, 5, paint);
	}
}
