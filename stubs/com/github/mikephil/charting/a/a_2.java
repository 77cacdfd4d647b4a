/*
 * Stand-in for MPAndroidChart (not served here), under the shrunk names the satellite bar chart
 * calls (the library was shrunk with the app and the mapping of these names is not known).
 * Bar data: the x labels and the data sets; d() and e() give the largest and smallest value.
 */
package com.github.mikephil.charting.a;

import java.util.List;

public class a_2 {
	public final List xLabels;
	public final List dataSets;
	public float groupSpace;

	public a_2(List xLabels, List dataSets) {
		this.xLabels = xLabels;
		this.dataSets = dataSets;
	}

	private float extreme(boolean max) {
		float result = 0f;
		boolean first = true;
		for (Object set : dataSets) {
			for (Object entry : ((b) set).entries) {
				float v = ((c) entry).value;
				if (first || (max ? v > result : v < result)) {
					result = v;
					first = false;
				}
			}
		}
		return result;
	}

	public float d() { return extreme(true); }
	public float e() { return extreme(false); }
	public void a(float groupSpace) { this.groupSpace = groupSpace; }
}
