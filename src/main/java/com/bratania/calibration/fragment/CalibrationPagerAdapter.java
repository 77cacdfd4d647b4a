/*
 * Supplies the activity's own PoseFragment list to the ViewPager and keeps those list instances as
 * the ones actually shown. getItem and getFragment both read the list, and instantiateItem swaps
 * in the list's fragment when the manager hands back a different one.
 */
package com.bratania.calibration.fragment;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.app.FragmentTransaction;
import android.view.ViewGroup;

import java.util.List;

public class CalibrationPagerAdapter extends FragmentPagerAdapter {

	FragmentManager     fragmentManager;
	private List<PoseFragment> fragments;

	@Override
	public Fragment getItem(int position) {
		return getFragment(position);
	}

	public CalibrationPagerAdapter(FragmentManager fm, List<PoseFragment> fragments) {
		super(fm);
		this.fragments         = fragments;
		this.fragmentManager = fm;
	}
	public PoseFragment getFragment(int position) {
		return fragments.get(position);
	}

	@Override
	public int getCount() {
		return fragments.size();
	}

	@Override
	public Object instantiateItem(ViewGroup container, int position) {

		Fragment fmt = (Fragment) super.instantiateItem(container, position);
		String tag = fmt.getTag();

		// The activity pushes pose updates to the list's instances, so a fragment the manager
		// restored under this tag would be shown but never updated. That fragment is removed, and
		// the list's fragment is added under the same tag.
		if (!fmt.equals(fragments.get(position))) {
			//框架返回的Fragment与列表中的不一致时，替换为列表中的Fragment
			FragmentTransaction trans = fragmentManager.beginTransaction();
			trans.remove(fmt);
			fmt = fragments.get(position);
			trans.add(container.getId(), fmt, tag);
			trans.show(fmt);

			trans.commit();
		}
		return fmt;
	}

}
