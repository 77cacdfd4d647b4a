/*
 * Stand-in for MPAndroidChart (not served here): the members the satellite bar chart calls.
 * One bar entry: a value at an x index.
 */
package com.github.mikephil.charting.data;

public class BarEntry {
	public final float value;
	public final int xIndex;

	public BarEntry(float value, int xIndex) {
		this.value = value;
		this.xIndex = xIndex;
	}
}
