/*
 * An array adapter over a string array that also holds the cross-point activity it was created
 * for.
 */
package com.bratania.survey.road;

import android.content.Context;
import android.widget.ArrayAdapter;

class CrossPointAdapter extends ArrayAdapter<Object> {

	final RoadDesignCrossPointActivity activity;
	CrossPointAdapter(RoadDesignCrossPointActivity activity,
			Context context, int resource, String[] objects) {
		super(context, resource, objects);
		this.activity = activity;
	}
}
