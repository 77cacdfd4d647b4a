package com.bratania.draw;

import android.graphics.Canvas;

import com.bratania.mapoverlay.MapProjector;

/** One pass of the survey panel's drawing: the canvas, its size and the projector in use. */
public class DrawState extends DrawTarget {
	public int width;
	public int height;
	public MapProjector projector;

	public void setCanvas(Canvas c) {
		canvas = c;
		width = c.getWidth();
		height = c.getHeight();
	}
}
