/*
 * Backs a ViewPager with the given list of fragments, one page each, with no titles.
 */
package com.ralmetix.medicalimaging.newversion.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import java.util.List;

/**
 * 感兴趣专栏的分页：每页一个 GanXingQuFragment。
 */
public class GanXingQuZhuanLanPagerAdapter extends FragmentPagerAdapter {
    private List<Fragment> mFragments;

    public GanXingQuZhuanLanPagerAdapter(FragmentManager fm, List<Fragment> fragments) {
        super(fm);
        mFragments = fragments;
    }

    @Override
    public Fragment getItem(int position) {
        return mFragments.get(position);
    }

    @Override
    public int getCount() {
        // A null list gives zero pages. getItem is only asked for positions below this count.
        return mFragments == null ? 0 : mFragments.size();
    }
}
