/*
 * Shows three tabs about another user, a post list, an answer-and-vote list and a video list, in a
 * ViewPager that is linked to a PagerSlidingBookSearch tab strip. The user id is read from the
 * "key_id" argument in onCreate and passed to each child through its newInstance. initView
 * installs a finish listener on the host activity, connects the strip to the pager and selects the
 * first tab. The adapter creates child fragments on demand and caches them in fields, so each
 * position reuses one instance.
 */
package com.ralmetix.medicalimaging.fragment.center.usercenter;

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
import com.ralmetix.medicalimaging.widget.OutterViewPager;
import com.ralmetix.medicalimaging.widget.PagerSlidingBookSearch;

public class OtherUserCenterContentTabFragment extends BaseFragment {
    private View rootView;
    private OutterViewPager mViewPager;
    /**
     * The titles follow the order of the getItem switch: 0 is the post list, 1 the answers and
     * votes, and 2 the videos; getCount uses this array's length.
     */
    private final String[] tabs = {"病例", "问答投票", "视频"};
    private OtherUserCenterPostFragment postFragment;
    private String otherId;
    private OtherUserCenterAnswerVoteFragment voteFragment;
    private FragmentUserVideo fragmentUserVideo;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // There is no factory here, so whoever creates this fragment must put the user id under
        // "key_id"; otherwise getArguments() is null and this line throws.
        otherId = getArguments().getString("key_id");
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        this.rootView = inflater.inflate(R.layout.fragment_otheruser_center_tab, container, false);
        return rootView;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        initView();
    }

    private void initView() {
        ((ActivityWithTitle) getActivity())
                .setOnFinishListener(new BaseSubActivity.OnFinishListener() {
                    @Override
                    public boolean canFinish() {
                        return false;
                    }
                });
        mViewPager = (OutterViewPager) rootView.findViewById(R.id.vp);
        CaseDiscussionAdapter caseDiscussionAdapter = new CaseDiscussionAdapter(getChildFragmentManager());
        mViewPager.setAdapter(caseDiscussionAdapter);
        // With three pages, a limit of 3 covers every other page from any position, so all three
        // are created when the pager lays out and none is destroyed when switching tabs.
        mViewPager.setOffscreenPageLimit(3);
        mViewPager.setEnabled(true);
        PagerSlidingBookSearch mTabs = (PagerSlidingBookSearch) rootView.findViewById(R.id.pager_tabs);
        mTabs.setShouldExpand(true);
        mTabs.setViewPager(mViewPager);
        mTabs.setOnPageChangeListener(pageChangeListener);
        mViewPager.setCurrentItem(0);
    }

    private ViewPager.OnPageChangeListener pageChangeListener = new ViewPager.OnPageChangeListener() {
        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        }

        @Override
        public void onPageSelected(int position) {
            mViewPager.setCurrentItem(position);
        }

        @Override
        public void onPageScrollStateChanged(int state) {
        }
    };


    private class CaseDiscussionAdapter extends FragmentStatePagerAdapter {

        public CaseDiscussionAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int position) {
            // Positions outside 0 to 2 fall through and return null, but getCount keeps the pager
            // from asking for them. Because the fragments are cached in fields, repeated calls for
            // a position return the same fragment, so its loaded rows and page counter carry over.
            BaseFragment fragment = null;
            switch (position) {
                case 0:
                    if (postFragment == null) {
                        postFragment = OtherUserCenterPostFragment.newInstance(otherId);
                    }
                    fragment = postFragment;
                    break;
                case 1:
                    if (voteFragment == null) {
                        voteFragment = OtherUserCenterAnswerVoteFragment.newInstance(otherId);
                    }
                    fragment = voteFragment;
                    break;
                case 2:
                    if (fragmentUserVideo == null) {
                        fragmentUserVideo = FragmentUserVideo.newInstance(otherId);
                    }
                    fragment = fragmentUserVideo;
                    break;
            }
            return fragment;
        }

        @Override
        public int getCount() {
            return tabs.length;
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return tabs[position];
        }

        @Override
        public int getItemPosition(Object object) {
            // POSITION_NONE makes the pager treat every page as removed whenever
            // notifyDataSetChanged runs, so it rebuilds them, and the cached fields then supply
            // the same instances.
            return POSITION_NONE;
        }

    }
}
