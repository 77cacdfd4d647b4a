/*
 * Swaps the peg input form when the radio choice changes. radio0 attaches lichengLayout and shows
 * the textView_LiChengfanwei label; radio1 attaches coordLayout and hides it. Other ids change
 * nothing. The container is emptied first, so only one of the two layouts is attached.
 */
package com.bratania.survey.road;

import android.view.View;
import android.widget.RadioGroup;

import com.bratania.cube.R;

class WayRadioChangeListener implements RadioGroup.OnCheckedChangeListener {

	final StakeoutRoadWayAddPegActivity activity;
	WayRadioChangeListener(StakeoutRoadWayAddPegActivity activity) {
		this.activity = activity;
	}
	
	@Override
	public void onCheckedChanged(RadioGroup group, int checkedId) {
		if (checkedId == R.id.radio0) {
			activity.pegContainer.removeAllViews();
			activity.pegContainer.addView(activity.lichengLayout);
			activity.setVisibilityById(R.id.textView_LiChengfanwei, View.VISIBLE);
		}
		else if (checkedId == R.id.radio1) {
			activity.pegContainer.removeAllViews();
			activity.pegContainer.addView(activity.coordLayout);
			activity.setVisibilityById(R.id.textView_LiChengfanwei, View.GONE);
		}
	}

}
