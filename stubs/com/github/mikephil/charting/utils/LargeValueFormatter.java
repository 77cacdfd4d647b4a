/*
 * Stand-in for MPAndroidChart (not served here): the members the satellite bar chart calls.
 * The value formatter the chart is given; it has no settings of its own.
 */
package com.github.mikephil.charting.utils;

public class LargeValueFormatter {
}
