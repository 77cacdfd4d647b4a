/*
 * Configures the shared curve form for a straight line between two points. subType is left at
 * CurveItem's default of 0, and radius, length and angle reach the item as 0.
 */
package com.bratania.survey.curve;

import com.bratania.cube.R;

/**
 * Editor of a curve library item of type 1.
 */
public class EditCurveItemLineActivity extends EditCurveItemActivity {
	@Override
	protected int getLayoutRes() {
		return R.layout.edit_curve_item_line_activity;
	}

	@Override
	protected String[] getExtras() {
		return new String[] { "CurveName", "Mileage", "MileageType", "StartNorth", "StartEast", "StartHeight", "EndNorth", "EndEast", "EndHeight" };
	}

	@Override
	protected void setType(CurveItem item) {
		item.type = 1;
	}
}
