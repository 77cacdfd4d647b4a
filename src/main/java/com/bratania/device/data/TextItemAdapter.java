/*
 * List adapter that fills each row from a TextItem, putting its title in the view with id toIds[0]
 * and its detail in toIds[1]. The row at selectedPosition is drawn in black text and all others in
 * white, and setSelectedPosition redraws the list.
 */
package com.bratania.device.data;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.util.ArrayList;

public class TextItemAdapter extends BaseAdapter
{
	Context context;
	ArrayList items;
	String[] fromKeys;
	int[] toIds;
	int layoutId;
	LayoutInflater inflater;
	/**
	 * -1 leaves every row white, since no position equals it.
	 */
	private int selectedPosition = -1;

	public TextItemAdapter(final Context context, final ArrayList items, final int layoutId, final String[] keys,
			final int[] ids)
	{
		this.context = context;
		// The list is kept by reference, so after changing it the caller must call
		// notifyDataSetChanged.
		this.items = items;
		this.layoutId = layoutId;
		fromKeys = keys;
		toIds = ids;
		inflater = LayoutInflater.from(context);
	}

	public void setSelectedPosition(int position)
	{
		selectedPosition = position;
		notifyDataSetChanged();
	}

	public int getSelectedPosition()
	{
		return selectedPosition;
	}

	public int getCount()
	{
		return items.size();
	}

	public Object getItem(final int position)
	{
		return items.get(position);
	}

	public long getItemId(final int position)
	{
		return position;
	}

	public View getView(final int position, View convertView, final ViewGroup parent)
	{
		// Any failure here, such as toIds holding fewer than two ids or an entry that is not a
		// TextItem, is printed, and the view is returned as filled so far.
		try
		{
			if (convertView == null)
			{
				convertView = inflater.inflate(layoutId, null);
			}
			TextView titleView = (TextView) convertView.findViewById(toIds[0]);
			TextView detailView = (TextView) convertView.findViewById(toIds[1]);
			TextItem record = (TextItem) items.get(position);
			titleView.setText(record.title);
			detailView.setText(record.detail);
			if (selectedPosition == position)
			{
				titleView.setTextColor(Color.BLACK);
				detailView.setTextColor(Color.BLACK);
			} else
			{
				titleView.setTextColor(Color.WHITE);
				detailView.setTextColor(Color.WHITE);
			}
		} catch (Exception e)
		{
			e.printStackTrace();
		}
		return convertView;
	}
}
