/*
 * Holds one element row's text views and scroll view, stored as the row's tag so a recycled row
 * skips its lookups.
 */
package com.bratania.survey.road;

import android.widget.HorizontalScrollView;
import android.widget.TextView;

class ElementViewHolder {
	final RoadDesignElementActivity activity;

	ElementViewHolder(RoadDesignElementActivity activity) {
		super();
		this.activity = activity;
	}

	TextView index;
	TextView type;
	TextView deviation;
	TextView startRadius;
	TextView endRadius;
	TextView length;
	TextView azimuth;
	TextView mileage;
	HorizontalScrollView scrollView;
}
