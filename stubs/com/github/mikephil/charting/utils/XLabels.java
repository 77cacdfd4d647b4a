/*
 * Stand-in for MPAndroidChart (not served here): the members the satellite bar chart calls.
 * The x axis labels' settings.
 */
package com.github.mikephil.charting.utils;

public class XLabels {
	/** Where the x axis labels sit. */
	public enum XLabelPosition {
		TOP, BOTTOM
	}

	public int textColor;
	public XLabelPosition position = XLabelPosition.BOTTOM;
	public float textSize;
	public boolean centerXLabelText;

	public void setTextColor(int color) { textColor = color; }
	public void setPosition(XLabelPosition position) { this.position = position; }
	public void setTextSize(float size) { textSize = size; }
	public void setCenterXLabelText(boolean value) { centerXLabelText = value; }
}
