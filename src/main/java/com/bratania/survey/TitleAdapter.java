/*
 * List adapter that reads its rows from the owning TitlePopupWindow's items list. It draws each
 * row as a centered, single-line TextView, yellow for the selected row and white for the rest.
 * setSelectedPosition stores the highlight index and triggers a redraw.
 */
package com.bratania.survey;

import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

class TitleAdapter extends BaseAdapter
{
	TitleAdapter(TitlePopupWindow popup)
	{
		super();
		this.popup = popup;
	}

	/**
	 * There is no range check: a position outside items matches no row, so nothing is highlighted.
	 */
	public void setSelectedPosition(int position)
	{
		selectedPosition = position;
		notifyDataSetChanged();
	}

	@Override
	public int getCount()
	{
		return popup.items.size();
	}

	@Override
	public Object getItem(int position)
	{
		return popup.items.get(position);
	}

	@Override
	public long getItemId(int position)
	{
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent)
	{
		if (convertView == null) {
			convertView = new TextView(popup.context);
			((TextView)convertView).setTextColor(popup.context.getResources().getColor(android.R.color.white));
			((TextView)convertView).setTextSize(14.0f);
			((TextView)convertView).setGravity(Gravity.CENTER);
			((TextView)convertView).setPadding(0, 10, 0, 10);
			((TextView)convertView).setSingleLine(true);
		}

		((TextView)convertView).setText(popup.items.get(position).title);

		// The else branch is needed because a recycled view may last have been drawn yellow as the
		// selected row.
		if (selectedPosition == position) {
			((TextView)convertView).setTextColor(Color.YELLOW);
		}
		else {
			((TextView)convertView).setTextColor(popup.context.getResources().getColor(android.R.color.white));
		}

		return convertView;
	}

	final TitlePopupWindow popup;

	/**
	 * Starts at 0, so the first row is highlighted until another is chosen.
	 */
	private int selectedPosition = 0;
}
