/*
 * Toggles the element list highlight on row taps.
 */
package com.bratania.survey.road;

import android.view.View;
import android.widget.AdapterView;

class ElementItemClickListener implements AdapterView.OnItemClickListener {
	final RoadDesignElementActivity activity;

	ElementItemClickListener(RoadDesignElementActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onItemClick(AdapterView parent, View view, int position, long id) {
		// Any tap while a row is selected clears it: with row 2 selected, tapping row 5 clears the
		// selection, and a second tap selects row 5.
		if (activity.adapter.getSelectedPosition() != -1) {
			activity.adapter.setSelectedPosition(-1);
		} else {
			activity.adapter.setSelectedPosition(position);
		}
	}
}
