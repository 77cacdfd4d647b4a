/*
 * Shows a detail screen as label/value rows taken by position from the activity's labels and
 * values lists, and recycles row views through a holder stored in each view's tag.
 */
package com.bratania.setting.coordsystem;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.bratania.cube.R;

class DetailListAdapter extends BaseAdapter {
	final CoordModelDetailActivity activity;
	DetailListAdapter(CoordModelDetailActivity activity) {
		this.activity = activity;
	}

	@Override
	public int getCount() {
		// The row count follows values only, so labels needs at least as many entries or getView
		// fails on the last rows.
		return this.activity.values.size();
	}

	@Override
	public Object getItem(int position) {
		return this.activity.values.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		DetailRowHolder holder = null;
		// A new row inflates the two-column layout and caches its text views in a holder, and a
		// recycled row reuses the cached views without another lookup.
		if (convertView == null) {
			LayoutInflater inflater = activity.getLayoutInflater();
			convertView = inflater.inflate(R.layout.doublelistitem, null, false);
			holder = new DetailRowHolder(this);
			holder.nameView = (TextView) convertView.findViewById(R.id.l_text);
			holder.valueView = (TextView) convertView.findViewById(R.id.r_text);
			convertView.setTag(holder);
		} else {
			holder = (DetailRowHolder) convertView.getTag();
		}
		holder.nameView.setText(this.activity.labels.get(position));
		holder.valueView.setText(this.activity.values.get(position));
		return convertView;
	}		
}
