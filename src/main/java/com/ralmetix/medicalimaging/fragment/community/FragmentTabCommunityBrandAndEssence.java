/*
 * Hosts two tabs in a ViewPager and lets the title bar's right button swap every page between list
 * fragments and PLA fragments. A tap flips isShowPla and drops the cached fragments for the new
 * mode through clearFragment. notifyDataSetChanged then makes the pager rebuild both pages,
 * because getItemPosition always returns POSITION_NONE. getItem reads isShowPla to pick the
 * fragment type, and for each tab it reuses a cached instance or creates one with that tab's
 * endpoint. initTitleView's click listener uses pagerAdapter, which initView creates right after
 * it in onActivityCreated.
 */
package com.ralmetix.medicalimaging.fragment.community;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.ralmetix.medicalimaging.R;
import com.ralmetix.medicalimaging.activity.base.ActivityWithTitle;
import com.ralmetix.medicalimaging.activity.base.BaseSubActivity;
import com.ralmetix.medicalimaging.fragment.base.BaseFragment;
import com.ralmetix.medicalimaging.utils.UMUtil;
import com.ralmetix.medicalimaging.widget.PagerSlidingCaseDiscussion;

/**
 * 品牌和精华两个标签页的主碎片类，标题栏右侧按钮切换列表与瀑布流（pla）显示
 */

public class FragmentTabCommunityBrandAndEssence extends BaseFragment {

    private PagerSlidingCaseDiscussion mTabs;
    private View view;
    private ViewPager mViewPager;
    private CommunityPagerAdapter pagerAdapter;
    /**
     * Cached PLA fragments: plaUpdateTimeSortFragment serves tab 0 and plaReplyTimeSortFragment
     * serves tab 1. A null value makes getItem create a fresh one.
     */
    private FragmentPLACommunityBrandsAndEssence plaUpdateTimeSortFragment, plaReplyTimeSortFragment;
    /**
     * Cached list fragments: updateTimeSortFragment serves tab 0 and replyTimeSortFragment serves
     * tab 1. They are used while isShowPla is false.
     */
    private FragmentCommunityBrandsAndEssence updateTimeSortFragment, replyTimeSortFragment;
    private final String[] tabs = {"品牌", "精华"};
    /**
     * Starts false, so the first build shows list fragments and the right button shows the list
     * icon.
     */
    private boolean isShowPla = false;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.fragment_tab_brand_essence, container, false);
        return view;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        initTitleView();
        initView();
    }

    private void initTitleView() {
        final ActivityWithTitle activityWithTitle = (ActivityWithTitle) getActivity();
        if (activityWithTitle != null) {
            activityWithTitle.setOnFinishListener(new BaseSubActivity.OnFinishListener() {
                @Override
                public boolean canFinish() {
                    return false;
                }
            });

            activityWithTitle.setmRightViewDrawble(R.drawable.ic_menu_list);
            activityWithTitle.getRightView().setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (!isShowPla) {
                        activityWithTitle.setmRightViewDrawble(R.drawable.ic_menu_pla);
                        isShowPla = true;
                    } else {
                        activityWithTitle.setmRightViewDrawble(R.drawable.ic_menu_list);
                        isShowPla = false;
                    }
                    // clearFragment runs after the flag has flipped, so it nulls the pair for the
                    // mode being entered. For example, list to PLA sets isShowPla true, nulls both
                    // PLA fields, and getItem then builds new PLA fragments. The list fields keep
                    // their old instances until the next switch back nulls them.
                    clearFragment();
                    pagerAdapter.notifyDataSetChanged();
                }
            });
        }

    }

    private void initView() {
        //获取控件
        mViewPager = (ViewPager) view.findViewById(R.id.viewPager);
        pagerAdapter = new CommunityPagerAdapter(getChildFragmentManager());
        mViewPager.setAdapter(pagerAdapter);
        mTabs = (PagerSlidingCaseDiscussion) view.findViewById(R.id.pager_tabs);

        //标签栏绑定到ViewPager上
        mTabs.setShouldExpand(true);
        // Binds the tab strip to the pager. The strip takes its labels from getPageTitle.
        mTabs.setViewPager(mViewPager);
        mTabs.setOnPageChangeListener(pageChangeListener);
    }

    private ViewPager.OnPageChangeListener pageChangeListener = new ViewPager.OnPageChangeListener() {
        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        }

        @Override
        public void onPageSelected(int position) {
            // Position 0 is the first tab and position 1 the second, and each sends its own
            // analytics event when selected.
            switch (position) {
                case 0:
                    UMUtil.onEvent("CommuMainChooCaseBran");
                    break;
                case 1:
                    UMUtil.onEvent("CommuMainChooCaseGoodCase");
                    break;
            }

        }

        @Override
        public void onPageScrollStateChanged(int state) {

        }
    };

    /**
     * Nulls only the pair matching the current isShowPla. The other pair stays referenced.
     */
    private void clearFragment() {
        if (isShowPla) {
            plaReplyTimeSortFragment = null;
            plaUpdateTimeSortFragment = null;
        } else {
            updateTimeSortFragment = null;
            replyTimeSortFragment = null;
        }
    }

    private class CommunityPagerAdapter extends FragmentStatePagerAdapter {

        public CommunityPagerAdapter(FragmentManager supportFragmentManager) {
            super(supportFragmentManager);
        }

        @Override
        public Fragment getItem(int position) {
            Fragment fragment = null;
            switch (position) {
                case 0:
                    if (isShowPla) {
                        if (plaUpdateTimeSortFragment == null) {
                            plaUpdateTimeSortFragment = FragmentPLACommunityBrandsAndEssence.newInstance("forum/post/get_post_list", 1);
                        }
                        fragment = plaUpdateTimeSortFragment;
                    } else {
                        if (updateTimeSortFragment == null) {
                            updateTimeSortFragment = FragmentCommunityBrandsAndEssence.newInstance("forum/post/get_post_list", 1);
                        }
                        fragment = updateTimeSortFragment;
                    }
                    break;
                case 1:
                    if (isShowPla) {
                        if (plaReplyTimeSortFragment == null) {
                            plaReplyTimeSortFragment = FragmentPLACommunityBrandsAndEssence.newInstance("forum/post/digest_post_list", 2);

                        }
                        fragment = plaReplyTimeSortFragment;
                    } else {
                        if (replyTimeSortFragment == null) {
                            replyTimeSortFragment = FragmentCommunityBrandsAndEssence.newInstance("forum/post/digest_post_list", 2);

                        }
                        fragment = replyTimeSortFragment;
                    }
                    break;
            }
            return fragment;
        }

        @Override
        public int getCount() {
            // Equals the two titles in tabs, so the pager has exactly two pages.
            return tabs.length;
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return tabs[position];
        }

        @Override
        public int getItemPosition(Object object) {
            // Marks every page as changed so that notifyDataSetChanged removes the current
            // fragments and calls getItem again after a mode switch.
            return POSITION_NONE;
        }
    }
}
