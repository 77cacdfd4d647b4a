/*
 * Feeds the element list: each row reads one element from the RoadStakeBase singleton by position,
 * fills cached text views and highlights the selected row. Row position p shows element p+1. Each
 * newly inflated row registers its scroll view with the header's scroll view so the columns move
 * together. The touch and click listeners in this package drive the scrolling and the selection.
 */
package com.bratania.survey.road;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.pellatec.roadlib.tagElementItem;
import com.pellatec.roadlib.tagElementItem.eElementType;
import com.bratania.base.AngleConverter;
import com.bratania.base.MileageType;
import com.bratania.base.NumberParser;
import com.bratania.base.StringFormatter;
import com.bratania.base.custom.CustomHScrollView;
import com.bratania.cube.R;
import com.bratania.cube.config.AppContext;
import com.bratania.survey.activity_road.RoadStakeBase;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * Lists element items 1 to count-1 from RoadStakeBase. Element 0 has no row.
 */
class ElementAdapter extends BaseAdapter {
	/**
	 * Gets the holder of every row inflated here; nothing removes entries.
	 */
	public List items = new ArrayList();
	Context context;
	int layoutId;
	LayoutInflater inflater;
	final RoadDesignElementActivity activity;

	ElementAdapter(RoadDesignElementActivity activity, Context c, int layoutId) {
		this.activity = activity;
		this.context = c;
		this.layoutId = layoutId;
		inflater = LayoutInflater.from(context);
	}

	/**
	 * -1 means no row is selected; otherwise a list position, not an element index.
	 */
	private int selectedPosition = -1;

	/**
	 * notifyDataSetChanged redraws the rows so the yellow highlight moves.
	 */
	public void setSelectedPosition(int position) {
		selectedPosition = position;
		notifyDataSetChanged();
	}

	public int getSelectedPosition() {
		// Clears a selection that points past the last row, such as after a delete.
		if (selectedPosition >= getCount()) {
			selectedPosition = -1;
		}
		return selectedPosition;
	}

	@Override
	public int getCount() {
		// With 5 elements this gives 4 rows, showing elements 1 to 4.
		return RoadStakeBase.getInstance().GetElementCount() - 1;
	}

	@Override
	public Object getItem(int position) {
		// Always 0; rows fetch their element by position instead.
		return 0;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		// Fewer than two elements means no element is listed, so no view is built.
		if (RoadStakeBase.getInstance().GetElementCount() < 2) {
			return null;
		}

		// element 0 is not listed, rows start at element 1
		tagElementItem item = new tagElementItem();
		RoadStakeBase.getInstance().GetElementItem(position + 1, item);
		ElementViewHolder holder = null;
		if (convertView == null) {
			// Inflation and header listener setup run while holding the activity's lock.
			synchronized (activity) {

				convertView = inflater.inflate(layoutId, null);
				CustomHScrollView scroll_view = (CustomHScrollView) convertView.findViewById(R.id.horizontalScrollView1);
				holder = new ElementViewHolder(this.activity);
				holder.scrollView = scroll_view;
				holder.index = (TextView) convertView.findViewById(R.id.textView1);
				holder.type = (TextView) convertView.findViewById(R.id.textView2);
				holder.deviation = (TextView) convertView.findViewById(R.id.textView3);
				holder.startRadius = (TextView) convertView.findViewById(R.id.textView4);
				holder.endRadius = (TextView) convertView.findViewById(R.id.textView5);
				holder.length = (TextView) convertView.findViewById(R.id.textView6);
				holder.azimuth = (TextView) convertView.findViewById(R.id.textView7);
				holder.mileage = (TextView) convertView.findViewById(R.id.textView8);

				// keep the row scrolled in step with the header
				CustomHScrollView headSrcrollView = (CustomHScrollView) this.activity.titleLayout.findViewById(R.id.horizontalScrollView1);
				headSrcrollView.setScrollListener(new ElementScrollListener(this, scroll_view));

				convertView.setTag(holder);
				items.add(holder);
			}
		} else {
			holder = (ElementViewHolder) convertView.getTag();
		}

		// The shown number is the element index, matching the position+1 lookup.
		String s_index = String.valueOf(position + 1);
		holder.index.setText(s_index);

		String s_type = "";
		String s_deviation = "";
		String s_startRadius = "";
		String s_endRadius = "";
		// A line fills only the type; deviation and radii stay empty, so a recycled row shows no
		// stale values.
		if (item.getType() == eElementType.ELEMENT_TYPE_LINE) {
			s_type = this.activity.getString(R.string.string_straight_line);
		} else if (item.getType() == eElementType.ELEMENT_TYPE_CIRCLE) {
			s_type = this.activity.getString(R.string.string_circle_curve);
			if (item.getDirectionR()) {
				s_deviation = this.activity.getString(R.string.string_right_deviation);
			} else {
				s_deviation = this.activity.getString(R.string.string_left_deviation);
			}
			// Radii are fixed to three decimals in the Chinese locale, which uses a dot as the
			// decimal mark.
			s_startRadius = StringFormatter.formatLocale(Locale.CHINESE, "%.3f", NumberParser.toDisplayValue(item.getStartRadius()));
			s_endRadius = StringFormatter.formatLocale(Locale.CHINESE, "%.3f", NumberParser.toDisplayValue(item.getEndRadius()));
		} else if (item.getType() == eElementType.ELEMENT_TYPE_EASE) {
			s_type = this.activity.getString(R.string.string_gradual_curve);
			if (item.getDirectionR()) {
				s_deviation = this.activity.getString(R.string.string_right_deviation);
			} else {
				s_deviation = this.activity.getString(R.string.string_left_deviation);
			}
			// A negative radius on an easing curve shows as ∞ instead of a number.
			s_startRadius = (item.getStartRadius() < 0) ? "∞" : StringFormatter.formatLocale(Locale.CHINESE, "%.3f", NumberParser.toDisplayValue(item.getStartRadius()));
			s_endRadius = (item.getEndRadius() < 0) ? "∞" : StringFormatter.formatLocale(Locale.CHINESE, "%.3f", NumberParser.toDisplayValue(item.getEndRadius()));
		}

		// An element flagged as after-mileage gets the back-mileage label appended in parentheses
		// to its type.
		if (item.getAfterMileage()) {
			s_type += StringFormatter.format("(%s)", this.activity.getString(R.string.string_stake_mileage_back));
		}
		holder.type.setText(s_type);
		holder.deviation.setText(s_deviation);
		holder.startRadius.setText(s_startRadius);
		holder.endRadius.setText(s_endRadius);

		String s_length = StringFormatter.formatLocale(Locale.CHINESE, "%.3f", NumberParser.toDisplayValue(item.getLength()));
		holder.length.setText(s_length);

		MileageType unit = AppContext.getInstance().getMileageType();
		holder.azimuth.setText(AngleConverter.formatAngle(item.getAzimuth(), 2, 6));
		// Mileage text comes from the app's current mileage type, so it follows that setting at
		// draw time.
		String s_mileage = unit.format(NumberParser.toDisplayValue(item.getMileage()));

		holder.mileage.setText(s_mileage);

		// Both colours are set because a recycled row may still carry the yellow of an earlier
		// selection.
		if (selectedPosition == position) {
			convertView.setBackgroundColor(Color.YELLOW);
		} else {
			convertView.setBackgroundColor(Color.WHITE);
		}
		return convertView;
	}
}
