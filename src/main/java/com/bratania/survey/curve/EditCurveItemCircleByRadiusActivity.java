/*
 * Configures the shared curve form for a circle between a start and an end point with a radius and
 * centre side. Mileage type is not listed, so it reaches the item as 0.
 */
package com.bratania.survey.curve;

import com.bratania.cube.R;

/**
 * Editor of a curve library item of type 2, subType 1.
 */
public class EditCurveItemCircleByRadiusActivity extends EditCurveItemActivity {
	@Override
	protected int getLayoutRes() {
		return R.layout.edit_curve_item_circle_by_radius_activity;
	}

	@Override
	protected String[] getExtras() {
		return new String[] { "CurveName", "CurveRadius", "Mileage", "CenterType", "StartNorth", "StartEast", "StartHeight", "EndNorth", "EndEast", "EndHeight" };
	}

	@Override
	protected void setType(CurveItem item) {
		item.type = 2;
		item.subType = 1;
	}
}
