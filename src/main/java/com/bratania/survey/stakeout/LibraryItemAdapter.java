/*
 * Plain ArrayAdapter over a string array with the given row layout id that also keeps the library
 * activity passed in.
 */
package com.bratania.survey.stakeout;

import android.content.Context;
import android.widget.ArrayAdapter;

class LibraryItemAdapter extends ArrayAdapter {
	final StakeoutLineLibraryActivity activity;

	LibraryItemAdapter(StakeoutLineLibraryActivity activity, Context context,
			int textViewResourceId, String[] objects) {
		super(context, textViewResourceId, objects);

		this.activity = activity;
	}
}
