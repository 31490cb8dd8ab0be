/*
 * Holds a two-page ViewPager, with ThirdContentFragmnent at page 0 and A0_NormalFragment at page
 * 1, and opens on page 1 once the view is posted. A page-change listener shows the search icon and
 * the dot only on page 1 and hides both on page 0. The adapter keeps both child fragments in
 * fields, so repeated getItem calls return the same instances. onCreateView returns the inflated
 * view directly, without passing it through createView.
 */
package com.ralmetix.medicalimaging.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.ralmetix.medicalimaging.R;
import com.ralmetix.medicalimaging.fragment.base.BaseFragment;

public class NormalFragment extends BaseFragment {
    private ViewPager mViewPager;
    private ImageView mSearchView;
    private ImageView mdotView;
    private View mView;

    private ThirdContentFragmnent thirdContentFragmnent;
    private A0_NormalFragment a0_NormalFragment;
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        mView = inflater.inflate(R.layout.normal_fragment, container, false);
        mViewPager = (ViewPager) mView.findViewById(R.id.vp_normal);
        // Uses the child fragment manager so that both pages are nested inside this fragment.
        mViewPager.setAdapter(new NormalAdapter(getChildFragmentManager()));
        mSearchView = (ImageView) mView.findViewById(R.id.iv_search_icon);
        mdotView = (ImageView) mView.findViewById(R.id.iv_dot);
        return mView;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Posting defers the jump until the queued runnable runs, and passing false skips the
        // scroll animation.
        mViewPager.post(new Runnable() {

            @Override
            public void run() {
                mViewPager.setCurrentItem(1, false);
            }
        });
        // This is added after the post is queued but before it runs, so the jump to page 1 still
        // reaches this listener. onPageSelected(1) then makes the search icon and the dot visible.
        mViewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int i, float v, int i1) {

            }

            @Override
            public void onPageSelected(int i) {
                switch (i) {
                    case 0:
                        // Page 0 clears the selected state of both views and removes them from the
                        // layout.
                        mSearchView.setSelected(false);
                        mdotView.setSelected(false);
                        mSearchView.setVisibility(View.GONE);
                        mdotView.setVisibility(View.GONE);
                        break;
                    case 1:
                        // On page 1 both views are visible, but only the dot is marked selected.
                        mSearchView.setSelected(false);
                        mdotView.setSelected(true);
                        mSearchView.setVisibility(View.VISIBLE);
                        mdotView.setVisibility(View.VISIBLE);
                        break;
                    default:
                        break;
                }
            }

            @Override
            public void onPageScrollStateChanged(int i) {

            }
        });

    }

    private class NormalAdapter extends FragmentStatePagerAdapter {
        public NormalAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int pos) {
            // Stays null for any position other than 0 or 1. getCount of 2 keeps the pager within
            // those two.
            BaseFragment fragment = null;
            switch (pos) {
                case 0:
                    if (thirdContentFragmnent == null) {
                        thirdContentFragmnent = ThirdContentFragmnent.newInstance();
                    }
                    fragment = thirdContentFragmnent;
                    break;
                case 1:
                    if (a0_NormalFragment == null) {
                        a0_NormalFragment = A0_NormalFragment.newInstance();
                    }
                    fragment = a0_NormalFragment;
                    break;
            }
            return fragment;
        }

        @Override
        public int getCount() {
            return 2;
        }
    }
}
