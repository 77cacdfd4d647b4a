/*
 * Configures the shared curve form for a circle with equal transition curves; the only editor that
 * lists CurveLength. subType is left at CurveItem's default of 0.
 */
package com.bratania.survey.curve;

import com.bratania.cube.R;

/**
 * Editor of a curve library item of type 3.
 */
public class EditCurveItemTransitionActivity extends EditCurveItemActivity {
	@Override
	protected int getLayoutRes() {
		return R.layout.edit_curve_item_transition_activity;
	}

	@Override
	protected String[] getExtras() {
		return new String[] { "CurveName", "CurveRadius", "CurveLength", "Mileage", "MileageType", "OffsetAngle", "OffsetAngleType", "EndNorth", "EndEast", "EndHeight", "RefMode", "RefAzimuth", "RefNorth", "RefEast", "RefHeight" };
	}

	@Override
	protected void setType(CurveItem item) {
		item.type = 3;
	}
}
