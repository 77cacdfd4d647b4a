/*
 * Radio group listener that swaps the content area between mileage and coordinate input views,
 * showing the mileage range row only in mileage mode.
 */
package com.bratania.survey.stakeout;

import android.view.View;
import android.widget.RadioGroup;

import com.bratania.cube.R;

class ModeCheckListener implements
		RadioGroup.OnCheckedChangeListener {
	final StakeoutLineAddPegActivity activity;

	ModeCheckListener(StakeoutLineAddPegActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onCheckedChanged(RadioGroup group, int checkedId) {
		if (checkedId == R.id.radio0) {
			// Clearing first keeps a single child; addView on a view still attached here would
			// throw.
			activity.contentLayout.removeAllViews();
			activity.contentLayout.addView(activity.mileageView);
			activity.mileageRangeView.setVisibility(View.VISIBLE);
		} else if (checkedId == R.id.radio1) {
			activity.contentLayout.removeAllViews();
			activity.contentLayout.addView(activity.coordinateView);
			activity.mileageRangeView.setVisibility(View.GONE);
		}
	}
}
