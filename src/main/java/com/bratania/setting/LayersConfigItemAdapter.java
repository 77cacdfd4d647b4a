/*
 * ArrayAdapter over the given item-id strings and layout resource that keeps the
 * EditLayersConfigItemActivity it was built with; it overrides nothing.
 */
package com.bratania.setting;

import android.content.Context;
import android.widget.ArrayAdapter;

class LayersConfigItemAdapter extends ArrayAdapter{
	
	final EditLayersConfigItemActivity activity;
	
	LayersConfigItemAdapter(EditLayersConfigItemActivity activity, Context context, int layout,
			String[] itemIdList) {
		super(context, layout, itemIdList);
		this.activity = activity;
	}
}
