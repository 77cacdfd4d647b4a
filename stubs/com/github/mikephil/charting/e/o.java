/*
 * Stand-in for MPAndroidChart (not served here), under the shrunk names the satellite bar chart
 * calls (the library was shrunk with the app and the mapping of these names is not known).
 * The x axis settings.
 */
package com.github.mikephil.charting.e;

public class o {
	public int textColor;
	public p position = p.BOTTOM;
	public float textSize;
	public boolean flag;

	public void b(int color) { textColor = color; }
	public void a(p position) { this.position = position; }
	public void a(float size) { textSize = size; }
	public void a(boolean value) { flag = value; }
}
