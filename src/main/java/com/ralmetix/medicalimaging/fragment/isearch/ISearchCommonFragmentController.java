/*
 * Switches tabs on the search home page by keeping every page fragment added to one container and
 * showing only the selected one. The constructor adds them all hidden in a single transaction.
 * showFragment then shows one index and hides the rest, so pages keep their state between
 * switches.
 */
package com.ralmetix.medicalimaging.fragment.isearch;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;

import java.util.ArrayList;

/**
 * 检索模块首页的标签切换：全部页面加进同一个容器，只显示选中的一页。
 */
public class ISearchCommonFragmentController {
    private FragmentManager mFragmentManager;
    private int mContainerId;
    private ArrayList<Fragment> mFragments;

    public ISearchCommonFragmentController(FragmentActivity activity, int containerId, ArrayList<Fragment> fragments) {
        mFragmentManager = activity.getSupportFragmentManager();
        mContainerId = containerId;
        // The caller's list itself is kept, not a copy, so onDestroy clears that same list.
        mFragments = fragments;
        FragmentTransaction ft = mFragmentManager.beginTransaction();
        for (Fragment fragment : mFragments) {
            ft.add(mContainerId, fragment);
            ft.hide(fragment);
        }
        // Commits allow state loss, so a switch made after the activity has saved its state still
        // goes through, but it is not restored later.
        ft.commitAllowingStateLoss();
    }

    public void showFragment(int position) {
        FragmentTransaction ft = mFragmentManager.beginTransaction();
        // An index outside the list matches no page, so every page is hidden. For example,
        // position 5 with three pages shows nothing.
        for (int i = 0; i < mFragments.size(); i++) {
            if (i == position) {
                ft.show(mFragments.get(i));
            } else {
                ft.hide(mFragments.get(i));
            }
        }
        ft.commitAllowingStateLoss();
    }

    public Fragment getFragment(int position) {
        return mFragments.get(position);
    }

    public void onDestroy() {
        mFragments.clear();
    }
}
