/*
 * Configures the shared curve form for a circle through three points, with the middle point
 * entered in the Ref fields. Radius, angle and mileage type are not listed, so they reach the item
 * as 0.
 */
package com.bratania.survey.curve;

import com.bratania.cube.R;

/**
 * Editor of a curve library item of type 2, subType 2.
 */
public class EditCurveItemCircleByPointActivity extends EditCurveItemActivity {
	@Override
	protected int getLayoutRes() {
		return R.layout.edit_curve_item_circle_by_point_activity;
	}

	@Override
	protected String[] getExtras() {
		return new String[] { "CurveName", "Mileage", "StartNorth", "StartEast", "RefNorth", "RefEast", "EndNorth", "EndEast" };
	}

	@Override
	protected void setType(CurveItem item) {
		item.type = 2;
		item.subType = 2;
	}
}
