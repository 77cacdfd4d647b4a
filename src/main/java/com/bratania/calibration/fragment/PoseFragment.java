/*
 * Base class for the calibration pages. The activity calls updatePose on the current page, and
 * subclasses set rootView when they inflate their layout.
 */
package com.bratania.calibration.fragment;

import android.support.v4.app.Fragment;
import android.view.View;

import com.pellatec.parse.GnssPoseSensorData;

/**
 * 更新姿态信息的Fragment需要继承此父类
 *
 */
public abstract class PoseFragment extends Fragment {
	protected View rootView = null;
	public abstract void updatePose(GnssPoseSensorData poseValue);
}
