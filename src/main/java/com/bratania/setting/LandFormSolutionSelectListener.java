/*
 * Spinner listener that turns the selected position into a GnssSolutionStatus and stores it in the
 * activity's status field.
 */
package com.bratania.setting;

import android.view.View;
import android.widget.AdapterView;

import com.pellatec.parse.GnssSolutionStatus;

class LandFormSolutionSelectListener implements AdapterView.OnItemSelectedListener {

	final SettingLandFormConfigActivity activity;

	@Override
	public void onItemSelected(AdapterView parent, View view, int position, long id) {
		// Positions 0 to 3 give ST_GPS_FIX, ST_DGPS_FIX, ST_FRTK_FIX and ST_RTK_FIX in that order;
		// any other position falls to default and leaves status unchanged, so position 4 keeps the
		// previous value.
		switch (position) {
			case 0:
				activity.status = GnssSolutionStatus.ST_GPS_FIX;
				break;
			case 1:
				activity.status = GnssSolutionStatus.ST_DGPS_FIX;
				break;
			case 2:
				activity.status = GnssSolutionStatus.ST_FRTK_FIX;
				break;
			case 3:
				activity.status = GnssSolutionStatus.ST_RTK_FIX;
				break;
			default:
				break;
		}
	}

	@Override
	public void onNothingSelected(AdapterView parent) {

	}

	LandFormSolutionSelectListener(SettingLandFormConfigActivity activity) {
		super();
		this.activity = activity;
	}
}
