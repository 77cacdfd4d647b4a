/*
 * Toggles single selection on item tap: tapping the already selected row sets the selection to -1
 * (none), and tapping any other row selects it.
 */
package com.bratania.survey.road;

import android.view.View;
import android.widget.AdapterView;

class CrossPointItemClickListener implements AdapterView.OnItemClickListener {
	
	final RoadDesignCrossPointActivity activity;
	CrossPointItemClickListener(RoadDesignCrossPointActivity activity) {
		this.activity = activity;
	}
	
	@Override
	public void onItemClick(AdapterView<?> parent, View view,
			int position, long id) {
		if (activity.adapter.getSelectedPosition() == position) {
			activity.adapter.setSelectedPosition(-1);
		}
		else {
			activity.adapter.setSelectedPosition(position);
		}
	}

}
