/*
 * Switches the calibration pager to the fixed tab index given at construction and stores that
 * index as the activity's current tab.
 */
package com.bratania.calibration.fragment;

import android.view.View;

public class TabClickListener implements View.OnClickListener
{
	final CalibrationActivity activity;
	private int    tabIndex;

	public TabClickListener(CalibrationActivity dActivity, int index) {
		super();
		this.activity  = dActivity;
		this.tabIndex = index;
	}

	@Override
	public void onClick(View v) {
		activity.viewPager.setCurrentItem(tabIndex);
		activity.currentTab = tabIndex;
	}

}
