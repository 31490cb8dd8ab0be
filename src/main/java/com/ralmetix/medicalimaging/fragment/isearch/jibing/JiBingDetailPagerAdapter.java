/*
 * Backs a ViewPager with a fixed list of fragments, with an optional list of titles taken by
 * position. A null fragment list gives zero pages.
 */
package com.ralmetix.medicalimaging.fragment.isearch.jibing;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import java.util.List;

/**
 * 检索详情等处的分页：fragments 与 titles 一一对应；不给标题时标签为空。
 */
public class JiBingDetailPagerAdapter extends FragmentPagerAdapter {
    private List<? extends Fragment> mFragments;
    private List<String> mTitles;

    public JiBingDetailPagerAdapter(FragmentManager fm, List<? extends Fragment> fragments) {
        this(fm, fragments, null);
    }

    public JiBingDetailPagerAdapter(FragmentManager fm, List<? extends Fragment> fragments, List<String> titles) {
        super(fm);
        mFragments = fragments;
        mTitles = titles;
    }

    @Override
    public Fragment getItem(int position) {
        return mFragments.get(position);
    }

    @Override
    public int getCount() {
        return mFragments == null ? 0 : mFragments.size();
    }

    @Override
    public CharSequence getPageTitle(int position) {
        // The title list may be shorter than the pages. With 3 fragments and 2 titles, page 2 gets
        // "" while pages 0 and 1 get their titles.
        return mTitles == null || position >= mTitles.size() ? "" : mTitles.get(position);
    }
}
