package com.bratania.draw;

import android.graphics.Paint;

/** Draws screen vertices in one style: a shared paint, a size factor and anti-aliasing. */
public abstract class Renderer {
	protected Paint paint = new Paint();
	public int scale = 1;
	public boolean antiAlias = true;

	public abstract boolean draw(DrawState state, float[] vertices);
}
