/*
 * Rebuilds the coordinate-model screen whenever a drop-down selection is made, whatever view, item
 * or value was chosen.
 */
package com.bratania.setting.coordsystem;

import android.view.View;

import com.bratania.base.widget.DropDownSelectListener;

class CoordModelItemClickListener implements DropDownSelectListener {
	final CoordModelActivity activity;
	
	CoordModelItemClickListener(CoordModelActivity activity) {
		this.activity = activity;
	}
	
	@Override
	public void onDropDownSelected(View parent, String item, int value) {			 
		activity.initViews();
	}

}
