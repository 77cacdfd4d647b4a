/*
 * Reacts to calibration page changes: it records the new page as currentTab, sends the sensor rate
 * for that page and highlights its tab. CalibrationActivity also calls onPageSelected once by hand
 * for the first page.
 */
package com.bratania.calibration.fragment;

import android.graphics.Color;
import android.support.v4.view.ViewPager;
import android.view.View;

import com.bratania.cube.R;
import com.bratania.device.data.DeviceDataManager;

public class PageChangeListener implements ViewPager.OnPageChangeListener
{
	final CalibrationActivity activity;
	public PageChangeListener(CalibrationActivity dActivity) {
		super();
		this.activity  = dActivity;
	}

	@Override
	public void onPageSelected(int position) {
		// position must be a valid tabViews index.
		activity.currentTab = position;
		// Pages 0 and 1 get rate 5, and every other page gets rate 1.
		if (activity.currentTab == 1 || activity.currentTab == 0) {
			//水平校正和横轴校正界面限制帧率5Hz
			DeviceDataManager.getInstance().sendCommand("SET,SENSOR.FREQUENCY,5\r\n");
		} else {
			//天线高量取界面限制为1Hz
			DeviceDataManager.getInstance().sendCommand("SET,SENSOR.FREQUENCY,1\r\n");
		}

		// All tabs are reset to the overlay color first, so only the selected tab ends up gray.
		for (View view: activity.tabViews) {
			view.setBackgroundColor( activity.getResources().getColor(R.color.black_overlay));
		}
		View currentView = activity.tabViews.get(position);
		currentView.setBackgroundColor(Color.LTGRAY);  //灰色

	}

	@Override
	public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
	}

	@Override
	public void onPageScrollStateChanged(int state) {
	}
}
