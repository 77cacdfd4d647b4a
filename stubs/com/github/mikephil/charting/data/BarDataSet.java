/*
 * Stand-in for MPAndroidChart (not served here): the members the satellite bar chart calls.
 * A bar data set: entries, a label and a colour.
 */
package com.github.mikephil.charting.data;

import java.util.List;

public class BarDataSet {
	public final List entries;
	public final String label;
	public int color;

	public BarDataSet(List entries, String label) {
		this.entries = entries;
		this.label = label;
	}

	public void setColor(int color) { this.color = color; }
}
