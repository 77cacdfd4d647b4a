/*
 * Stand-in for MPAndroidChart (not served here): the members the satellite bar chart calls.
 * Bar data: the x labels and the data sets; getYMax() and getYMin() give the largest and smallest value.
 */
package com.github.mikephil.charting.data;

import java.util.List;

public class BarData {
	public final List xLabels;
	public final List dataSets;
	public float groupSpace;

	public BarData(List xLabels, List dataSets) {
		this.xLabels = xLabels;
		this.dataSets = dataSets;
	}

	private float extreme(boolean max) {
		float result = 0f;
		boolean first = true;
		for (Object set : dataSets) {
			for (Object entry : ((BarDataSet) set).entries) {
				float v = ((BarEntry) entry).value;
				if (first || (max ? v > result : v < result)) {
					result = v;
					first = false;
				}
			}
		}
		return result;
	}

	public float getYMax() { return extreme(true); }
	public float getYMin() { return extreme(false); }
	public void setGroupSpace(float groupSpace) { this.groupSpace = groupSpace; }
}
