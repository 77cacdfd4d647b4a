/*
 * Stand-in for MPAndroidChart (not served here), under the shrunk names the satellite bar chart
 * calls (the library was shrunk with the app and the mapping of these names is not known).
 * The chart view: it keeps its settings and data; it draws nothing.
 */
package com.github.mikephil.charting.charts;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import com.github.mikephil.charting.a.a_2;
import com.github.mikephil.charting.e.d;
import com.github.mikephil.charting.e.o;

import java.util.HashMap;
import java.util.Map;

public class BarChart extends View {
	private final o xAxis = new o();
	private final Map<String, Object> settings = new HashMap<>();
	private a_2 data;
	private d formatter;

	public BarChart(Context context) {
		super(context);
	}

	public BarChart(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void a(a_2 data) { this.data = data; }
	public void a(d formatter) { this.formatter = formatter; }
	public void a(String text) { settings.put("a", text); }
	public void b(String text) { settings.put("b", text); }
	public void d(boolean value) { settings.put("d", value); }
	public void e(boolean value) { settings.put("e", value); }
	public void f(boolean value) { settings.put("f", value); }
	public void g(boolean value) { settings.put("g", value); }
	public void h(boolean value) { settings.put("h", value); }
	public void j(boolean value) { settings.put("j", value); }
	public void k(boolean value) { settings.put("k", value); }
	/** The data changed: the view is redrawn. */
	public void h() { invalidate(); }
	public o v() { return xAxis; }
}
