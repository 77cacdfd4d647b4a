/*
 * Stand-in for MPAndroidChart (not served here), under the shrunk names the satellite bar chart
 * calls (the library was shrunk with the app and the mapping of these names is not known).
 * The chart view: it keeps its settings and data and draws the bars plainly: a group per x label,
 * in it one bar per data set in the set's colour (a set's n-th entry under the n-th label), scaled
 * to the largest value, with the labels under the groups.
 */
package com.github.mikephil.charting.charts;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import com.github.mikephil.charting.a.a_2;
import com.github.mikephil.charting.a.b;
import com.github.mikephil.charting.a.c;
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

	@Override
	protected void onDraw(Canvas canvas) {
		if (data == null || data.xLabels.isEmpty() || data.dataSets.isEmpty())
			return;
		Paint paint = new Paint();
		paint.setTextSize(xAxis.textSize > 0 ? xAxis.textSize : 10);
		float labels = paint.getTextSize() + 4, top = getHeight() - labels;
		float group = (float) getWidth() / data.xLabels.size(), bar = group / (data.dataSets.size() + 1);
		float max = Math.max(data.d(), 1f);
		for (int i = 0; i < data.dataSets.size(); i++) {
			b set = (b) data.dataSets.get(i);
			paint.setColor(set.color);
			for (int n = 0; n < set.entries.size() && n < data.xLabels.size(); n++) {
				c e = (c) set.entries.get(n);
				float left = n * group + bar / 2 + i * bar;
				canvas.drawRect(left, top - top * Math.max(e.value, 0) / max, left + bar, top, paint);
			}
		}
		paint.setColor(xAxis.textColor);
		for (int i = 0; i < data.xLabels.size(); i++)
			canvas.drawText(String.valueOf(data.xLabels.get(i)), i * group + bar / 2, getHeight() - 2, paint);
	}
}
