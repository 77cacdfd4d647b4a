/*
 * Fragment pager adapter whose pages are the entries of a caller-supplied list of
 * RecordPointBaseFragment, one page per entry. When the FragmentManager hands back a fragment that
 * differs from the current list entry, that fragment is swapped for the entry.
 */
package com.bratania.survey.pager;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.app.FragmentTransaction;
import android.view.ViewGroup;

import java.util.List;

public class RecordPagerAdapter extends FragmentPagerAdapter {
    /**
     * Held by reference, so later changes to the caller's list change what getCount and
     * getFragment return.
     */
    private List<RecordPointBaseFragment> fragments;
    FragmentManager fragmentManager;

    public RecordPagerAdapter(FragmentManager fm, List<RecordPointBaseFragment> fragments) {
        super(fm);
        this.fragments = fragments;
        fragmentManager = fm;
    }

    @Override
    public Fragment getItem(int position) {
        return getFragment(position);
    }

    public RecordPointBaseFragment getFragment(int position) {
        return fragments.get(position);
    }

    @Override
    public int getCount() {
        return fragments.size();
    }

    // 重写此方法可实现替换item的效果
    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        Fragment fragment = (Fragment) super.instantiateItem(container, position);
        String tag = fragment.getTag();
        // The old fragment is removed and the list's fragment added under the same tag in one
        // transaction, so later lookups by that tag find the new one.
        if (!fragment.equals(fragments.get(position))) {
            FragmentTransaction transaction = fragmentManager.beginTransaction();
            transaction.remove(fragment);
            fragment = fragments.get(position);
            transaction.add(container.getId(), fragment, tag);
            transaction.attach(fragment);
            transaction.commit();
        }
        return fragment;
    }

}
