/*
 * Stand-in for MPAndroidChart (not served here), under the shrunk names the satellite bar chart
 * calls (the library was shrunk with the app and the mapping of these names is not known).
 * One bar entry: a value at an x index.
 */
package com.github.mikephil.charting.a;

public class c {
	public final float value;
	public final int xIndex;

	public c(float value, int xIndex) {
		this.value = value;
		this.xIndex = xIndex;
	}
}
