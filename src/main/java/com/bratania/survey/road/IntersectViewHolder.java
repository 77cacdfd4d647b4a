package com.bratania.survey.road;

import android.widget.HorizontalScrollView;
import android.widget.TextView;

/**
 * Caches one intersection-point row's views. It is stored as the row's tag so recycled rows skip
 * the view lookups.
 */
class IntersectViewHolder {
	final RoadDesignCrossPointActivity activity;

	IntersectViewHolder(RoadDesignCrossPointActivity activity) {
		super();
		this.activity = activity;
	}

	TextView index;
	TextView name;
	TextView north;
	TextView east;
	TextView fullParam;
	TextView a1;
	TextView radius;
	TextView a2;
	TextView mileage;
	TextView length;
	TextView radius2;
	TextView length2;
	TextView a3;
	HorizontalScrollView scrollView;
}
