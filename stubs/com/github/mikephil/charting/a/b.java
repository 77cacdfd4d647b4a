/*
 * Stand-in for MPAndroidChart (not served here), under the shrunk names the satellite bar chart
 * calls (the library was shrunk with the app and the mapping of these names is not known).
 * A bar data set: entries, a label and a colour.
 */
package com.github.mikephil.charting.a;

import java.util.List;

public class b {
	public final List entries;
	public final String label;
	public int color;

	public b(List entries, String label) {
		this.entries = entries;
		this.label = label;
	}

	public void c(int color) { this.color = color; }
}
