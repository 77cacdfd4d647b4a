/*
 * Plain array adapter showing the given strings in the given row layout; the stored activity is
 * not read here.
 */
package com.bratania.survey.road;

import android.content.Context;
import android.widget.ArrayAdapter;

class ElementNameAdapter extends ArrayAdapter {
	final RoadDesignElementActivity activity;

	ElementNameAdapter(RoadDesignElementActivity activity, Context context, int resource, String[] objects) {
		super(context, resource, objects);
		this.activity = activity;
	}
}
