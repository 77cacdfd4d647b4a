/*
 * Configures the shared curve form for a circle set by its cross point, radius and deflection
 * angle. Fields it does not list, such as the start point, transition length and centre side,
 * reach the item as 0.
 */
package com.bratania.survey.curve;

import com.bratania.cube.R;

/**
 * Editor of a curve library item of type 2, subType 0.
 */
public class EditCurveItemCircleByCrossPointActivity extends EditCurveItemActivity {
	@Override
	protected int getLayoutRes() {
		return R.layout.edit_curve_item_circle_by_cross_point_activity;
	}

	@Override
	protected String[] getExtras() {
		return new String[] { "CurveName", "CurveRadius", "Mileage", "MileageType", "OffsetAngle", "OffsetAngleType", "EndNorth", "EndEast", "EndHeight", "RefMode", "RefAzimuth", "RefNorth", "RefEast", "RefHeight" };
	}

	@Override
	protected void setType(CurveItem item) {
		item.type = 2;
		item.subType = 0;
	}
}
