/*
 * Shows book orders as three pages in a ViewPager, with a RadioGroup above it acting as the tab
 * bar. The group and the pager drive each other: checking a button moves the pager, and swiping to
 * a page checks the matching button. Pages come from an adapter that builds one
 * BookOrderStatusFragment per status code and reuses it afterwards. The host activity must be an
 * ActivityWithTitle, whose finish listener is replaced here.
 */
package com.ralmetix.medicalimaging.fragment.tools.bookmarket;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import com.ralmetix.medicalimaging.R;
import com.ralmetix.medicalimaging.activity.base.ActivityWithTitle;
import com.ralmetix.medicalimaging.activity.base.BaseSubActivity;
import com.ralmetix.medicalimaging.fragment.base.BaseFragment;

public class BookOrderFormTabFragment extends BaseFragment {

    private RadioGroup mTabs;
    private ViewPager mViewPager;
    private View view;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.fragment_order_form_mine, container, false);
        return view;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        initView();
    }

    private void initView() {

        mTabs = (RadioGroup) view.findViewById(R.id.match_rb_tab);
        mTabs.setOnCheckedChangeListener(mOnCheckedChangeListener);
        mViewPager = (ViewPager) view.findViewById(R.id.viewPager);
        // A limit of 3 is more than the two pages that can sit off screen in a three-page pager,
        // so all order lists stay alive while swiping.
        mViewPager.setOffscreenPageLimit(3);
        // The child fragment manager ties the pages' lifecycle to this fragment rather than to the
        // activity.
        mViewPager.setAdapter(new OrderViewPagerAdapter(getChildFragmentManager()));
        mViewPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                ((RadioButton)mTabs.getChildAt(position)).setChecked(true);
            }
        });

        ((ActivityWithTitle) getActivity()).setOnFinishListener(new BaseSubActivity.OnFinishListener() {
            // Always answers false to the activity; the activity decides what that answer means.
            @Override
            public boolean canFinish() {
                return false;
            }
        });
    }

    private RadioGroup.OnCheckedChangeListener mOnCheckedChangeListener = new RadioGroup.OnCheckedChangeListener() {

        @Override
        public void onCheckedChanged(RadioGroup group, int checkedId) {
            // Any other id falls through and leaves the pager on its current page.
            switch (checkedId) {
                case R.id.tab1_btn_view:
                    mViewPager.setCurrentItem(0);
                    break;
                case R.id.tab2_btn_view:
                    mViewPager.setCurrentItem(1);
                    break;
                case R.id.tab3_btn_view:
                    mViewPager.setCurrentItem(2);
                    break;
            }
        }
    };

    /**
     * Caches each page's fragment in a field, so getItem returns the same instance on repeated
     * calls. Positions 0, 1 and 2 map to status codes "1", "2" and "3".
     */
    public class OrderViewPagerAdapter extends FragmentPagerAdapter {

        private BookOrderStatusFragment bookOrderPaymentFragment;
        private BookOrderStatusFragment bookOrderTransportFragment;
        private BookOrderStatusFragment bookOrderCompleteFragment;

        public OrderViewPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int arg0) {
            Fragment fragment = null;
            // Any position outside 0 to 2 returns null; getCount keeps the pager from asking for
            // one.
            switch (arg0) {
                case 0:
                    // 待付款
                    fragment = bookOrderPaymentFragment;
                    if (bookOrderPaymentFragment == null) {
                        fragment = bookOrderPaymentFragment = BookOrderStatusFragment.newInstance("1");
                    }
                    break;
                case 1:
                    // 待收货
                    fragment = bookOrderTransportFragment;
                    if (bookOrderTransportFragment == null) {
                        fragment = bookOrderTransportFragment = BookOrderStatusFragment.newInstance("2");
                    }
                    break;
                case 2:
                    // 已完成
                    fragment = bookOrderCompleteFragment;
                    if (bookOrderCompleteFragment == null) {
                        fragment = bookOrderCompleteFragment = BookOrderStatusFragment.newInstance("3");
                    }
                    break;
            }
            return fragment;
        }

        @Override
        public int getCount() {
            return 3;
        }

    }
}
