/*
 * Backs a ListView with a plain list of objects, showing each one's toString in a single TextView
 * and tinting one chosen row. The selected index is kept only here. Callers set it, and the
 * highlight moves only when rows are bound again, because getView reads the index at that moment.
 */
package com.bratania.project.dataexport;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.bratania.cube.R;

import java.util.ArrayList;

public class FormatListAdapter extends BaseAdapter {
	private LayoutInflater inflater;
	private ArrayList items;
	/**
	 * -1 means no row is selected, and any index outside 0..count-1 also highlights nothing.
	 */
	private int selectedPosition;
	private boolean useCustomLayout;
	private int layoutResId = -1;
	private Context context;

	public FormatListAdapter(Context context, ArrayList items) {
		this.items = items;
		this.useCustomLayout = false;
		this.inflater = LayoutInflater.from(context);
		this.context = context;
		this.selectedPosition = -1;
	}

	public int getSelectedPosition() {
		return selectedPosition;
	}

	/**
	 * Set the selected row's position
	 * 
	 * @param selectedPosition
	 *            the position to set
	 */
	public void setSelectedPosition(int selectedPosition) {
		this.selectedPosition = selectedPosition;
	}

	@Override
	public int getCount() {
		if (items != null)
			return items.size();

		return 0;
	}

	@Override
	public Object getItem(int position) {
		// An empty or null list yields null, which getView shows as empty text. A position past
		// the end of a non-empty list still throws from ArrayList.get.
		if (items != null && items.size() > 0) {
			return items.get(position);
		}
		return null;
	}

	@Override
	public long getItemId(int position) {
		if (items != null) {
			return position;
		}
		return -1;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		View v = convertView;
		if (v == null) {
			if (useCustomLayout) {
				v = inflater.inflate(layoutResId, null);
			} else {
				v = inflater.inflate(R.layout.x_listview_item_style, null);
			}
		}

		TextView tv = (TextView) v.findViewById(R.id.list_item);
		if (tv == null) {
			throw new ExceptionInInitializerError("ListItem can't be initialized");
		}

		Object item = getItem(position);
		if (item != null) {
			tv.setText(item.toString());
		} else {
			tv.setText("");
		}

		// Both branches set a color because a recycled row may still carry an earlier highlight.
		if (position == selectedPosition) {
			v.setBackgroundColor(context.getResources().getColor(R.color.highlight));
		} else {
			v.setBackgroundColor(context.getResources().getColor(R.color.transparent));
		}

		return v;
	}

}
