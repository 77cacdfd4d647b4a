/*
 * Plain ArrayAdapter over a string array that also stores its owning SelectLayersElementActivity.
 * It overrides nothing.
 */
package com.bratania.survey;

import android.content.Context;
import android.widget.ArrayAdapter;

class LayerSelectAdapter extends ArrayAdapter<String>
{
	LayerSelectAdapter(SelectLayersElementActivity activity, Context context, int textViewResourceId, String[] objects)
	{
		super(context, textViewResourceId, objects);
		this.activity = activity;
	}

	final SelectLayersElementActivity activity;
}
