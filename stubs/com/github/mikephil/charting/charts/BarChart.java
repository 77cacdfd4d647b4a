/*
 * Stand-in for MPAndroidChart (not served here): the members the satellite bar chart calls.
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

import com.github.mikephil.charting.data.BarData;
import com.github.mikephil.charting.data.BarDataSet;
import com.github.mikephil.charting.data.BarEntry;
import com.github.mikephil.charting.utils.LargeValueFormatter;
import com.github.mikephil.charting.utils.XLabels;

import java.util.HashMap;
import java.util.Map;

public class BarChart extends View {
	private final XLabels xLabels = new XLabels();
	private final Map<String, Object> settings = new HashMap<>();
	private BarData data;
	private LargeValueFormatter formatter;

	public BarChart(Context context) {
		super(context);
	}

	public BarChart(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setData(BarData data) { this.data = data; }
	public void setValueFormatter(LargeValueFormatter formatter) { this.formatter = formatter; }
	public void setDescription(String text) { settings.put("description", text); }
	public void setNoDataTextDescription(String text) { settings.put("noDataTextDescription", text); }
	public void setDrawYValues(boolean value) { settings.put("drawYValues", value); }
	public void setTouchEnabled(boolean value) { settings.put("touchEnabled", value); }
	public void setDrawLegend(boolean value) { settings.put("drawLegend", value); }
	public void setHighlightEnabled(boolean value) { settings.put("highlightEnabled", value); }
	public void setScaleEnabled(boolean value) { settings.put("scaleEnabled", value); }
	public void setDrawGridBackground(boolean value) { settings.put("drawGridBackground", value); }
	public void setDragEnabled(boolean value) { settings.put("dragEnabled", value); }
	/** The data changed: the view is redrawn. */
	public void notifyDataSetChanged() { invalidate(); }
	public XLabels getXLabels() { return xLabels; }

	@Override
	protected void onDraw(Canvas canvas) {
		if (data == null || data.xLabels.isEmpty() || data.dataSets.isEmpty())
			return;
		Paint paint = new Paint();
		paint.setTextSize(xLabels.textSize > 0 ? xLabels.textSize : 10);
		float labels = paint.getTextSize() + 4, top = getHeight() - labels;
		float group = (float) getWidth() / data.xLabels.size(), bar = group / (data.dataSets.size() + 1);
		float max = Math.max(data.getYMax(), 1f);
		for (int i = 0; i < data.dataSets.size(); i++) {
			BarDataSet set = (BarDataSet) data.dataSets.get(i);
			paint.setColor(set.color);
			for (int n = 0; n < set.entries.size() && n < data.xLabels.size(); n++) {
				BarEntry e = (BarEntry) set.entries.get(n);
				float left = n * group + bar / 2 + i * bar;
				canvas.drawRect(left, top - top * Math.max(e.value, 0) / max, left + bar, top, paint);
			}
		}
		paint.setColor(xLabels.textColor);
		for (int i = 0; i < data.xLabels.size(); i++)
			canvas.drawText(String.valueOf(data.xLabels.get(i)), i * group + bar / 2, getHeight() - 2, paint);
	}
}
