package com.bratania.mapoverlay;

/**
 * Callbacks for one touch gesture: press, hit test with tolerance, drag, release, reset.
 */
public abstract class TouchListener {
	public abstract void onReset();

	public abstract void onPress(float x, float y);

	public abstract boolean onHit(float x, float y, float tolerance);

	public abstract void onDrag(float x, float y);

	public abstract void onRelease(float x, float y);
}
