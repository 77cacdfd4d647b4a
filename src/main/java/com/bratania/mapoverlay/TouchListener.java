package com.bratania.mapoverlay;

/**
 * Callbacks for one touch gesture: press, pinch (onHit, with the pinch scale), drag, release, reset.
 */
public abstract class TouchListener {
	public abstract void onReset();

	public abstract void onPress(float x, float y);

	public abstract boolean onHit(float x, float y, float scale);

	public abstract void onDrag(float x, float y);

	public abstract void onRelease(float x, float y);
}
