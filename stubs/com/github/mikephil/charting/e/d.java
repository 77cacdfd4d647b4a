/*
 * Stand-in for MPAndroidChart (not served here), under the shrunk names the satellite bar chart
 * calls (the library was shrunk with the app and the mapping of these names is not known).
 * A chart component the chart is given with no settings of its own.
 */
package com.github.mikephil.charting.e;

public class d {
}
