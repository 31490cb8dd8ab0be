/*
 * Shows three swipeable tabs, each a list fragment, inside this fragment's layout. The layout is
 * inflated in onCreateView and wired up in onActivityCreated, so the tab strip and pager are set
 * up only after the view exists. The pager adapter builds each page fragment on first request and
 * keeps it in a field, so later requests get the same instance. The tab titles and the page count
 * both come from the tabs array.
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
import com.ralmetix.medicalimaging.fragment.base.BaseFragmentHasFooter;
import com.ralmetix.medicalimaging.widget.PagerSlidingCaseDiscussion;

public class FragmentTabRewardPostAnswer extends BaseFragment {

    private View view;
    private PagerSlidingCaseDiscussion mTabs;
    private ViewPager mViewPager;
    private CommunityPagerAdapter pagerAdapter;
    private FragmentCommunityRewardAnswer fragmentCommunityRewardAnswerVote;
    private FragmentCommunityRewardPost fragmentCommunityReward;
    private FragmentCommunityRewardPostAll fragmentCommunityRewardPostAll;
    /**
     * Page titles by index. Its length of 3 sets getCount, so the cases 0 to 2 in getItem must
     * stay in step with this array.
     */
    private final String[] tabs = new String[]{"病例", "问答", "全部"};
    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Kept in a field because initView later looks up the pager and the tab strip from it.
        view = inflater.inflate(R.layout.fragment_tab_brand_essence, container, false);
        return view;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        initView();
    }

    /**
     * The cast assumes the host activity is an ActivityWithTitle. The listener installed on it
     * always answers canFinish with false.
     */
    private void initView() {
        ((ActivityWithTitle) getActivity()).setOnFinishListener(new BaseSubActivity.OnFinishListener() {
            @Override
            public boolean canFinish() {
                return false;

            }
        });
        mViewPager = (ViewPager) view.findViewById(R.id.viewPager);
        // The child fragment manager ties the page fragments to this fragment's lifecycle rather
        // than to the activity's.
        pagerAdapter = new CommunityPagerAdapter(getChildFragmentManager());
        mViewPager.setAdapter(pagerAdapter);
        // With three pages and a limit of 3, no page is ever beyond the limit, so every page
        // fragment stays alive once it is created.
        mViewPager.setOffscreenPageLimit(3);
        mTabs = (PagerSlidingCaseDiscussion) view.findViewById(R.id.pager_tabs);
        mTabs.setShouldExpand(true);
        // The strip reads its titles from the adapter's getPageTitle, so the adapter must be set
        // on the pager before this call.
        mTabs.setViewPager(mViewPager);
        // pageChangeListener is a field initializer, so it is already built when this runs, even
        // though it is declared below.
        mTabs.setOnPageChangeListener(pageChangeListener);
    }

    private ViewPager.OnPageChangeListener pageChangeListener = new ViewPager.OnPageChangeListener() {

        @Override
        public void onPageSelected(int position) {
            switch (position){
                default:
                    break;
            }
        }

        @Override
        public void onPageScrolled(int pos, float arg1, int arg2) {

        }

        @Override
        public void onPageScrollStateChanged(int arg0) {

        }
    };

    private class CommunityPagerAdapter extends FragmentStatePagerAdapter {

        public CommunityPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return tabs[position];
        }

        @Override
        public int getItemPosition(Object object) {
            // POSITION_NONE tells the pager that every page has changed whenever
            // notifyDataSetChanged runs. The pager then drops all pages and asks getItem for them
            // again.
            return POSITION_NONE;
        }

        @Override
        public Fragment getItem(int pos) {
            // Position 0 gives the post fragment, 1 the answer fragment and 2 the all-posts
            // fragment. Each is created once and cached, so a later call, such as after a
            // POSITION_NONE rebuild, returns the same instance. Any other position yields null,
            // and getCount keeps the pager from asking for one.
            BaseFragmentHasFooter fragment;
            switch (pos) {
                case 0:
                    if (fragmentCommunityReward == null) {
                        fragmentCommunityReward = new FragmentCommunityRewardPost();
                    }
                    fragment = fragmentCommunityReward;
                    break;
                case 1:
                    if (fragmentCommunityRewardAnswerVote == null) {
                        fragmentCommunityRewardAnswerVote = new FragmentCommunityRewardAnswer();
                    }
                    fragment = fragmentCommunityRewardAnswerVote;
                    break;
                case 2:
                    if (fragmentCommunityRewardPostAll == null) {
                        fragmentCommunityRewardPostAll = new FragmentCommunityRewardPostAll();
                    }
                    fragment = fragmentCommunityRewardPostAll;
                    break;
                default:
                    fragment = null;
            }

            return fragment;
        }

        @Override
        public int getCount() {
            return tabs.length;
        }

    }

}
