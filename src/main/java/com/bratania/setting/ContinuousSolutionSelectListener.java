/*
 * Spinner listener that turns the selected position into a GnssSolutionStatus and stores it in the
 * activity's solutionStatus field.
 */
package com.bratania.setting;

import android.view.View;
import android.widget.AdapterView;

import com.pellatec.parse.GnssSolutionStatus;

class ContinuousSolutionSelectListener implements AdapterView.OnItemSelectedListener {
	final SettingContinumConfigActivity activity;
	
	ContinuousSolutionSelectListener(SettingContinumConfigActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onItemSelected(AdapterView parent, View view, int position, long id) {
		// Positions 0 to 3 give ST_GPS_FIX, ST_DGPS_FIX, ST_FRTK_FIX and ST_RTK_FIX in that order;
		// any other position falls to default and leaves solutionStatus unchanged, so position 4
		// keeps the previous status.
		switch (position) {
			case 0:
				activity.solutionStatus = GnssSolutionStatus.ST_GPS_FIX;
				break;
			case 1:
				activity.solutionStatus = GnssSolutionStatus.ST_DGPS_FIX;
				break;
			case 2:
				activity.solutionStatus = GnssSolutionStatus.ST_FRTK_FIX;
				break;
			case 3:
				activity.solutionStatus = GnssSolutionStatus.ST_RTK_FIX;
				break;
			default:
				break;
		}
	}
	
	@Override
	public void onNothingSelected(AdapterView parent) {

	}
}
