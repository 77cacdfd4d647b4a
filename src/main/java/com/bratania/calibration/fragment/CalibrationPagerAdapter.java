package com.bratania.calibration.fragment;

import android.support.v4.app.Fragment;
import android.support.v4.app.ab;
import android.support.v4.app.aw;
import android.support.v4.app.ba;
import android.view.ViewGroup;

import java.util.List;

public class CalibrationPagerAdapter extends aw {

	ab     fragmentManager;
	private List<PoseFragment> fragments;

	@Override
	public Fragment a(int position) {
		return getFragment(position);
	}

	public CalibrationPagerAdapter(ab fm, List<PoseFragment> fragments) {
		super(fm);
		this.fragments         = fragments;
		this.fragmentManager = fm;
	}
	public PoseFragment getFragment(int position) {
		return fragments.get(position);
	}

	@Override
	public int b() {
		return fragments.size();
	}

	@Override
	public Object a(ViewGroup container, int position) {

		Fragment fmt = (Fragment) super.a(container, position);
		String tag = fmt.getTag();

		// The list instances are the ones receiving updatePose. Any other fragment is swapped out
		// under the same tag so that updates reach what is shown.
		if (!fmt.equals(fragments.get(position))) {
			//框架返回的Fragment与列表中的不一致时，替换为列表中的Fragment
			ba trans = fragmentManager.a();
			trans.a(fmt);
			fmt = fragments.get(position);
			trans.a(container.getId(), fmt, tag);
			trans.c(fmt);

			trans.c();
		}
		return fmt;
	}

}
