/*
 * Feeds the cross point list: each row shows one intersect item from RoadStakeBase with its
 * coordinates, curve parameters and mileage. Newly inflated rows cache their text views in an
 * IntersectViewHolder and register their scroll view with the header's scroll view so the columns
 * move together. The selected position is highlighted, and it is cleared once it runs past the
 * item count.
 */
package com.bratania.survey.road;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.pellatec.roadlib.tagIntersectItem;
import com.bratania.base.NumberParser;
import com.bratania.base.StringFormatter;
import com.bratania.base.custom.CustomHScrollView;
import com.bratania.cube.R;
import com.bratania.survey.activity_road.RoadStakeBase;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * One row per intersect item held by the RoadStakeBase singleton. Row data is fetched fresh on each
 * getView call, so nothing is cached here but the views.
 */
class IntersectAdapter extends BaseAdapter {
	/**
	 * Gets the holder of every row inflated here; nothing removes entries.
	 */
	public List items = new ArrayList();
	Context context;
	int layoutId;
	LayoutInflater inflater;
	final RoadDesignCrossPointActivity activity;

	IntersectAdapter(RoadDesignCrossPointActivity activity, Context c, int layoutId) {
		this.activity = activity;
		this.context = c;
		this.layoutId = layoutId;
		inflater = LayoutInflater.from(context);
	}

	/**
	 * -1 means no row is selected.
	 */
	private int selectedPosition = -1;

	/**
	 * notifyDataSetChanged redraws the rows so the yellow highlight follows the new position.
	 */
	public void setSelectedPosition(int position) {
		selectedPosition = position;
		notifyDataSetChanged();
	}

	/**
	 * Returns the stored value as is; an out-of-range position is cleared only at the end of
	 * getView.
	 */
	public int getSelectedPosition() {
		return selectedPosition;
	}

	@Override
	public int getCount() {
		// Read live, so a change in RoadStakeBase shows on the next refresh.
		return RoadStakeBase.getInstance().GetIntersectCount();
	}

	@Override
	public Object getItem(int position) {
		// Rows read their data from RoadStakeBase by position, so no item object is handed out.
		return 0;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		IntersectViewHolder holder = null;
		tagIntersectItem item = new tagIntersectItem();
		// Item positions here start at 0, so the row number shown below is position+1.
		RoadStakeBase.getInstance().GetIntersectItem(position, item);

		// Only a freshly inflated row looks up its views and hooks its scroll view to the header.
		if (convertView == null) {
			convertView = inflater.inflate(layoutId, null);
			CustomHScrollView scrollView = (CustomHScrollView) convertView.findViewById(R.id.horizontalScrollView1);
			holder = new IntersectViewHolder(this.activity);
			holder.scrollView = scrollView;
			holder.index = (TextView) convertView.findViewById(R.id.textView1);
			holder.name = (TextView) convertView.findViewById(R.id.textView2);
			holder.north = (TextView) convertView.findViewById(R.id.textView3);
			holder.east = (TextView) convertView.findViewById(R.id.textView4);
			holder.fullParam = (TextView) convertView.findViewById(R.id.textView5);
			holder.a1 = (TextView) convertView.findViewById(R.id.textView6);
			holder.radius = (TextView) convertView.findViewById(R.id.textView7);
			holder.a2 = (TextView) convertView.findViewById(R.id.textView8);
			holder.mileage = (TextView) convertView.findViewById(R.id.textView9);
			holder.length = (TextView) convertView.findViewById(R.id.textView10);
			holder.radius2 = (TextView) convertView.findViewById(R.id.textView11);
			holder.length2 = (TextView) convertView.findViewById(R.id.textView12);
			holder.a3 = (TextView) convertView.findViewById(R.id.textView13);

			// keep the row scrolled in step with the header
			CustomHScrollView headSrcrollView = (CustomHScrollView) activity.titleLayout.findViewById(R.id.horizontalScrollView1);
			// Each new row hands its own scroll view to the header's scroll listener.
			headSrcrollView.setScrollListener(new IntersectScrollListener(this, scrollView));

			convertView.setTag(holder);
			items.add(holder);
		} else {
			holder = (IntersectViewHolder) convertView.getTag();
		}
		holder.index.setText(String.valueOf(position + 1));
		holder.name.setText(item.getName());
		// North and east are formatted in the Chinese locale, which uses a dot as the decimal
		// mark, to three decimals.
		holder.north.setText(StringFormatter.formatLocale(Locale.CHINESE, "%.3f", NumberParser.toDisplayValue(item.getNorth())));
		holder.east.setText(StringFormatter.formatLocale(Locale.CHINESE, "%.3f", NumberParser.toDisplayValue(item.getEast())));
		holder.a1.setText(StringFormatter.formatLocale(Locale.CHINESE, "%.3f", NumberParser.toDisplayValue(item.getA1())));
		holder.radius.setText(StringFormatter.formatLocale(Locale.CHINESE, "%.3f", NumberParser.toDisplayValue(item.getRadius())));
		holder.a2.setText(StringFormatter.formatLocale(Locale.CHINESE, "%.3f", NumberParser.toDisplayValue(item.getA2())));
		// Mileage is shown with Java's default double text instead of three fixed decimals, so the
		// value 1234.5 appears as 1234.5.
		holder.mileage.setText(String.valueOf(NumberParser.toDisplayValue(item.getMileage())));
		// Length, second radius, second length and a3 are shown only for a full-parameter item.
		if (item.getFullParam()) {
			holder.fullParam.setText(activity.getString(R.string.button_yes));
			holder.length.setText(StringFormatter.formatLocale(Locale.CHINESE, "%.3f", NumberParser.toDisplayValue(item.getLength())));
			holder.radius2.setText(StringFormatter.formatLocale(Locale.CHINESE, "%.3f", NumberParser.toDisplayValue(item.getRadius2())));
			holder.length2.setText(StringFormatter.formatLocale(Locale.CHINESE, "%.3f", NumberParser.toDisplayValue(item.getLength2())));
			holder.a3.setText(StringFormatter.formatLocale(Locale.CHINESE, "%.3f", NumberParser.toDisplayValue(item.getA3())));
		} else {
			holder.fullParam.setText(activity.getString(R.string.button_no));
			// Blanking them keeps a recycled row from showing an earlier item's values.
			holder.length.setText("");
			holder.radius2.setText("");
			holder.length2.setText("");
			holder.a3.setText("");
		}

		// Both colours are set because a recycled row may keep an earlier highlight.
		if (selectedPosition == position) {
			convertView.setBackgroundColor(Color.YELLOW);
		} else {
			convertView.setBackgroundColor(Color.WHITE);
		}
		// Drops a selection past the last item, such as position 3 with 3 items, so later
		// getSelectedPosition calls return -1.
		if (selectedPosition >= RoadStakeBase.getInstance().GetIntersectCount()) {
			selectedPosition = -1;
		}

		return convertView;
	}
}
