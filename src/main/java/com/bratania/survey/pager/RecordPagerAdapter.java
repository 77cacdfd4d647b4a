package com.bratania.survey.pager;

import android.support.v4.app.Fragment;
import android.support.v4.app.ab;
import android.support.v4.app.aw;
import android.support.v4.app.ba;
import android.view.ViewGroup;

import java.util.List;

public class RecordPagerAdapter extends aw {
    private List fragments;
    ab fragmentManager;

    public RecordPagerAdapter(ab fm, List fragments) {
        super(fm);
        this.fragments = fragments;
        fragmentManager = fm;
    }

    @Override
    public Fragment a(int position) {
        return getFragment(position);
    }

    /**
     * Every list entry must be a RecordPointBaseFragment, or this cast fails.
     */
    public RecordPointBaseFragment getFragment(int position) {
        return (RecordPointBaseFragment) fragments.get(position);
    }

    @Override
    public int b() {
        return fragments.size();
    }

    // 重写此方法可实现替换item的效果
    @Override
    public Object a(ViewGroup container, int position) {
        Fragment fragment = (Fragment) super.a(container, position);
        String tag = fragment.getTag();
        // If the superclass hands back a fragment other than the list's entry, the list's entry is
        // committed in its place under the same tag. The list therefore decides what is shown.
        if (!fragment.equals(fragments.get(position))) {
            ba transaction = fragmentManager.a();
            transaction.a(fragment);
            fragment = (Fragment) fragments.get(position);
            transaction.a(container.getId(), fragment, tag);
            transaction.c(fragment);
            transaction.c();
        }
        return fragment;
    }

}
