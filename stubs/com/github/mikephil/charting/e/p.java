/*
 * Stand-in for MPAndroidChart (not served here), under the shrunk names the satellite bar chart
 * calls (the library was shrunk with the app and the mapping of these names is not known).
 * Where the x axis sits.
 */
package com.github.mikephil.charting.e;

public enum p {
	TOP, BOTTOM
}
