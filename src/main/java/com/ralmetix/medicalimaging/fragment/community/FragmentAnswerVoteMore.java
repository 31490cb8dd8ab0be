/*
 * A second pager of vote-thread lists: eleven FragmentAnswerVoteCollection pages, each bound to a
 * fixed type id, with a PagerSlidingCaseDiscussion tab strip titled from tabs. onCreateView keeps
 * the inflated root in mView. onActivityCreated then runs initView, which sets the host's finish
 * listener, attaches the adapter and binds the strip. The adapter creates pages lazily and caches
 * them in fields, and the tab count comes from tabs.length, so titles and getItem cases must stay
 * aligned.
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
import com.ralmetix.medicalimaging.widget.OutterViewPager;
import com.ralmetix.medicalimaging.widget.PagerSlidingCaseDiscussion;

/**
 * 在线问答更多
 */

public class FragmentAnswerVoteMore extends BaseFragment {
    // Titles are in the same order as the pages built in CaseDiscussionAdapter.getItem
    private final String[] tabs = new String[]{"新手", "规培", "会议", "留学", "科研", "考研", "考博", "执考", "八卦", "其它", "护理"};
    /**
     * One cached page per tab, null until getItem first builds that position.
     */
    private FragmentAnswerVoteCollection fragmentHuli, fragmentTraning, otherFragment, fragmentMeeting, studyabroadFragment, threadResearchFragment,
            newPersonFragment, pubMedFragment, gossipFragment, zhiKaoFragment, phDFrgment;
    private View mView;
    private OutterViewPager mViewPager;
    private PagerSlidingCaseDiscussion mTabs;

    /**
     * Takes no arguments; all page ids are fixed in the adapter.
     */
    public static FragmentAnswerVoteMore newInstance() {
        final FragmentAnswerVoteMore fragment = new FragmentAnswerVoteMore();
        return fragment;

    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Kept in mView because initView looks up the pager and tabs from it after onCreateView
        // has returned.
        mView = inflater.inflate(R.layout.fragment_answervote_more, container, false);
        return mView;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Runs after onCreateView, so mView is already set when initView reads it.
        initView();
    }

    /**
     * Casts the host to ActivityWithTitle, so this fragment only works inside such an activity;
     * the listener it installs always answers false from canFinish.
     */
    private void initView() {
        ((ActivityWithTitle) getActivity()).setOnFinishListener(new BaseSubActivity.OnFinishListener() {
            @Override
            public boolean canFinish() {
                return false;
            }
        });
        mViewPager = (OutterViewPager) mView.findViewById(R.id.vp);
        // Pages go into the child fragment manager of this fragment.
        final CaseDiscussionAdapter caseDiscussionAdapter = new CaseDiscussionAdapter(getChildFragmentManager());
        mViewPager.setAdapter(caseDiscussionAdapter);
        // With eleven pages, a limit of 10 reaches from page 0 to page 10, so every page stays
        // alive once built.
        mViewPager.setOffscreenPageLimit(10);
        mViewPager.setEnabled(true);

        mTabs = (PagerSlidingCaseDiscussion) mView.findViewById(R.id.pager_tabs);
        mTabs.setShouldExpand(true);
        // Binds the strip to the pager first; the page listener is then set on the strip rather
        // than on the pager.
        mTabs.setViewPager(mViewPager);
        mTabs.setOnPageChangeListener(pageChangeListener);
    }

    private ViewPager.OnPageChangeListener pageChangeListener = new ViewPager.OnPageChangeListener() {
        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

        }

        @Override
        public void onPageSelected(int position) {
            // Moves the pager to the page that the strip reports as selected.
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

        /**
         * Follows the same lazy pattern as FragmentAnswerVote: each position builds its page once
         * and then reuses the field. Position 0 uses "527", one of the two ids that
         * FragmentAnswerVoteCollection marks visible at start. Case 7 joins two literals into
         * "513,514,515,522,523"; such comma-separated lists travel as one type id into top_id. A
         * position with no case returns null, so each new entry in tabs needs a matching case.
         */
        @Override
        public Fragment getItem(int position) {
            Fragment fragment = null;
            switch (position) {
                case 0:
                    if (newPersonFragment == null) {
                        newPersonFragment = FragmentAnswerVoteCollection.newInstance("527");
                    }
                    fragment = newPersonFragment;
                    break;
                case 1:
                    if (fragmentTraning == null) {
                        fragmentTraning = FragmentAnswerVoteCollection.newInstance("520");
                    }
                    fragment = fragmentTraning;
                    break;

                case 2:
                    if (fragmentMeeting == null) {
                        fragmentMeeting = FragmentAnswerVoteCollection.newInstance("530");
                    }
                    fragment = fragmentMeeting;
                    break;
                case 3:
                    if (studyabroadFragment == null) {
                        studyabroadFragment = FragmentAnswerVoteCollection.newInstance("505");
                    }
                    fragment = studyabroadFragment;
                    break;
                case 4:
                    if (threadResearchFragment == null) {
                        threadResearchFragment = FragmentAnswerVoteCollection.newInstance("510");
                    }
                    fragment = threadResearchFragment;
                    break;
                case 5:
                    if (pubMedFragment == null) {
                        pubMedFragment = FragmentAnswerVoteCollection.newInstance("512");
                    }
                    fragment = pubMedFragment;
                    break;
                case 6:
                    if (phDFrgment == null) {
                        phDFrgment = FragmentAnswerVoteCollection.newInstance("533");
                    }
                    fragment = phDFrgment;
                    break;
                case 7:

                    if (zhiKaoFragment == null) {
                        zhiKaoFragment = FragmentAnswerVoteCollection.newInstance("513,514,515," + "522,523");
                    }
                    fragment = zhiKaoFragment;
                    break;
                case 8:
                    if (gossipFragment == null) {
                        gossipFragment = FragmentAnswerVoteCollection.newInstance("516,518");
                    }
                    fragment = gossipFragment;
                    break;

                case 9:
                    if (otherFragment == null) {
                        otherFragment = FragmentAnswerVoteCollection.newInstance("501,502,503,504,508,509,511,521,524,525,526,532,535,537");
                    }
                    fragment = otherFragment;
                    break;
                case 10:
                    if (fragmentHuli == null) {
                        fragmentHuli = FragmentAnswerVoteCollection.newInstance("534");
                    }
                    fragment = fragmentHuli;
                    break;
            }
            return fragment;
        }

        @Override
        public int getCount() {
            // The count follows tabs, currently 11, matching cases 0 to 10.
            return tabs.length;
        }

        @Override
        public CharSequence getPageTitle(int position) {
            // Indexes tabs directly, so every position below getCount needs a title.
            return tabs[position];
        }

        @Override
        public int getItemPosition(Object object) {
            // On notifyDataSetChanged every page counts as changed and is requested again through
            // getItem, which returns the cached instance.
            return POSITION_NONE;
        }
    }
}
