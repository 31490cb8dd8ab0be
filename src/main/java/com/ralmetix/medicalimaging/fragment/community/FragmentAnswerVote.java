/*
 * Shows nine FragmentAnswerVoteCollection pages in a ViewPager and keeps them in step with a
 * FlowRadioGroup of tabs. Checking a radio button moves the pager, and selecting a page checks the
 * matching button; each path passes an event name to UMUtil. The inner adapter builds pages lazily
 * and caches them in fields, so pullToRefreshData can forward a refresh to whichever page is
 * current. The StickPushLayout found in onViewCreated backs setScrollTopListener and smoothToTop,
 * so neither can be called before the view exists.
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
import android.widget.RadioGroup;

import com.ralmetix.medicalimaging.R;
import com.ralmetix.medicalimaging.fragment.base.BaseFragment;
import com.ralmetix.medicalimaging.utils.UMUtil;
import com.ralmetix.medicalimaging.utils.controller.JumpUtil;
import com.ralmetix.medicalimaging.widget.FlowRadioGroup;
import com.ralmetix.medicalimaging.widget.StickPushLayout;

public class FragmentAnswerVote extends BaseFragment {
    /**
     * Builds the fragment with no arguments; every page's type id is fixed in the adapter, not
     * passed in.
     */
    public static FragmentAnswerVote newInstance() {
        final FragmentAnswerVote subscribe = new FragmentAnswerVote();
        return subscribe;
    }

    private FlowRadioGroup flowRadiogroup;
    private ViewPager mViewPager;
    /**
     * Cached page fragments, one per pager position. Each stays null until the adapter's getItem
     * first asks for its position, so readers such as pullToRefreshData must check for null.
     */
    private FragmentAnswerVoteCollection fragmentHot, fragmentExpert, fragmentAnswer, fragmentInfo, fragmentWork, researchFragment,
            activityFragment, fragmentZhaoPin, fragmentPublish;
    private StickPushLayout stickpushLayout;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // The layout is inflated unattached (false) and handed back for the fragment framework to
        // attach; the views inside are looked up later in onViewCreated.
        return inflater.inflate(R.layout.fragment_answervote, container, false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        mViewPager = (ViewPager) view.findViewById(R.id.vp);
        // The adapter uses the child fragment manager, so the pages belong to this fragment rather
        // than to the hosting activity.
        final CaseDiscussionAdapter caseDiscussionAdapter = new CaseDiscussionAdapter(getChildFragmentManager());
        mViewPager.setAdapter(caseDiscussionAdapter);
        // A limit of 9 covers all nine pages from any position. From page 0 the farthest page,
        // page 8, is 8 away, so no page is torn down while swiping once it has been created.
        mViewPager.setOffscreenPageLimit(9);
        mViewPager.setOnPageChangeListener(onPageChangeListener);
        stickpushLayout = (StickPushLayout) view.findViewById(R.id.stickpush_layout);
        flowRadiogroup = (FlowRadioGroup) view.findViewById(R.id.flow_radiogroup);
        // This runs before the listener below is attached, so the initial selection neither moves
        // the pager nor reports an event.
        flowRadiogroup.check(R.id.rb_hot);
        view.findViewById(R.id.tv_more).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                UMUtil.onEvent("MainQuesMore");
                JumpUtil.intentFragmentAnswerVoteMore(getActivity());
            }
        });
        flowRadiogroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                // Maps each radio id to its pager index, 0 to 8; the order must match both the
                // adapter's getItem cases and onPageSelected below. Changing the page also fires
                // onPageSelected, so a tap reports both names: tapping rb_publish sends
                // CommuQuesInfo, then MainQuesNews.
                switch (checkedId) {
                    case R.id.rb_hot:
                        mViewPager.setCurrentItem(0);
                        UMUtil.onEvent("CommuQuesHot");
                        break;
                    case R.id.rb_expert:
                        mViewPager.setCurrentItem(1);
                        UMUtil.onEvent("CommuQuesProfQues");
                        break;
                    case R.id.rb_qa:
                        mViewPager.setCurrentItem(2);
                        UMUtil.onEvent("CommuQuesProfQues");
                        break;
                    case R.id.rb_activity:
                        mViewPager.setCurrentItem(3);
                        UMUtil.onEvent("CommuQuesTraiStud");
                        break;
                    case R.id.rb_publish:
                        mViewPager.setCurrentItem(4);
                        UMUtil.onEvent("CommuQuesInfo");
                        break;
                    // Positions 5 to 8 report nothing here; their only event comes from
                    // onPageSelected.
                    case R.id.rb_research:
                        mViewPager.setCurrentItem(5);
                        break;
                    case R.id.rb_info:
                        mViewPager.setCurrentItem(6);
                        break;
                    case R.id.rb_jinxiu:
                        mViewPager.setCurrentItem(7);
                        break;
                    case R.id.rb_paper:
                        mViewPager.setCurrentItem(8);
                        break;
                    default:
                        break;
                }
            }
        });
    }

    /**
     * Only onPageSelected does any work; the two scroll callbacks are left empty.
     */
    private ViewPager.OnPageChangeListener onPageChangeListener = new ViewPager.OnPageChangeListener() {
        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

        }

        @Override
        public void onPageSelected(int position) {
            // Mirrors the radio switch in reverse by checking the button for the new page.
            // ViewPager returns early when setCurrentItem targets the page already shown, so the
            // two listeners don't loop. A swipe to page 2 checks rb_qa, and if that fires the
            // radio listener, its setCurrentItem(2) does nothing.
            switch (position) {
                case 0:
                    flowRadiogroup.check(R.id.rb_hot);
                    UMUtil.onEvent("MainQuesHot");
                    break;
                case 1:
                    flowRadiogroup.check(R.id.rb_expert);
                    UMUtil.onEvent("MainQuesExp");
                    break;

                case 2:
                    flowRadiogroup.check(R.id.rb_qa);
                    UMUtil.onEvent("MainQuesPro");
                    break;
                case 3:
                    flowRadiogroup.check(R.id.rb_activity);
                    UMUtil.onEvent("MainQuesAct");
                    break;
                case 4:
                    flowRadiogroup.check(R.id.rb_publish);
                    UMUtil.onEvent("MainQuesNews");
                    break;
                case 5:
                    flowRadiogroup.check(R.id.rb_research);
                    UMUtil.onEvent("MainQuesResear");
                    break;
                case 6:
                    flowRadiogroup.check(R.id.rb_info);
                    UMUtil.onEvent("MainQuesInfo");
                    break;
                case 7:
                    flowRadiogroup.check(R.id.rb_jinxiu);
                    UMUtil.onEvent("MainQuesLit");
                    break;
                case 8:
                    flowRadiogroup.check(R.id.rb_paper);
                    UMUtil.onEvent("MainQuesRecr");
                    break;
                default:
                    break;
            }

        }

        @Override
        public void onPageScrollStateChanged(int state) {

        }
    };

    /**
     * Only valid after onViewCreated has assigned stickpushLayout; an earlier call dereferences a
     * null field.
     */
    public void setScrollTopListener(StickPushLayout.ScrollTopListener listener) {
        stickpushLayout.setScrollTopListener(listener);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }

    /**
     * Maps indexes to the nine pages. Position i must agree with the radio switch and with
     * onPageSelected.
     */
    private class CaseDiscussionAdapter extends FragmentStatePagerAdapter {

        public CaseDiscussionAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int position) {
            // Each case creates its page once and reuses the field after that. The string passed
            // to newInstance becomes that page's type id and is sent as top_id in its request. Any
            // position outside 0 to 8 falls through and returns null.
            Fragment fragment = null;
            switch (position) {
                case 0:
                    if (fragmentHot == null) {
                        fragmentHot = FragmentAnswerVoteCollection.newInstance("0");
                    }
                    fragment = fragmentHot;
                    break;
                case 1:
                    if (fragmentExpert == null) {
                        fragmentExpert = FragmentAnswerVoteCollection.newInstance("20000");
                    }
                    fragment = fragmentExpert;
                    break;
                case 2:
                    if (fragmentAnswer == null) {
                        fragmentAnswer = FragmentAnswerVoteCollection.newInstance("2");
                    }
                    fragment = fragmentAnswer;
                    break;
                case 3:
                    if (activityFragment == null) {
                        activityFragment = FragmentAnswerVoteCollection.newInstance("528");
                    }
                    fragment = activityFragment;
                    break;
                case 4:
                    if (fragmentPublish == null) {
                        fragmentPublish = FragmentAnswerVoteCollection.newInstance("517,519");
                    }
                    fragment = fragmentPublish;
                    break;
                case 5:
                    if (researchFragment == null) {
                        researchFragment = FragmentAnswerVoteCollection.newInstance("529");
                    }
                    fragment = researchFragment;
                    break;
                case 6:
                    if (fragmentInfo == null) {
                        fragmentInfo = FragmentAnswerVoteCollection.newInstance("531,536");
                    }
                    fragment = fragmentInfo;
                    break;
                case 7:
                    if (fragmentWork == null) {
                        fragmentWork = FragmentAnswerVoteCollection.newInstance("511");
                    }
                    fragment = fragmentWork;
                    break;
                case 8:
                    if (fragmentZhaoPin == null) {
                        fragmentZhaoPin = FragmentAnswerVoteCollection.newInstance("507");
                    }
                    fragment = fragmentZhaoPin;
                    break;
            }
            return fragment;
        }

        @Override
        public int getCount() {
            // Must stay equal to the number of getItem cases and radio buttons; raising it without
            // adding a case makes getItem return null.
            return 9;
        }

        @Override
        public CharSequence getPageTitle(int position) {
            // Titles are the index as text; position 3 gives "3".
            return String.valueOf(position);
        }

        @Override
        public int getItemPosition(Object object) {
            // POSITION_NONE makes the pager treat every page as removed whenever
            // notifyDataSetChanged runs, so it asks getItem again, which hands back the cached
            // field instance.
            return POSITION_NONE;
        }
    }

    public void smoothToTop() {
        // Runs after the messages already queued on the UI thread. The listener is read at run
        // time and skipped when none is set, so calling this before setScrollTopListener has no
        // effect. Like setScrollTopListener, it still needs onViewCreated to have set
        // stickpushLayout.
        stickpushLayout.post(new Runnable() {
            @Override
            public void run() {
                if (stickpushLayout.mScrollTopListener != null) {
                    stickpushLayout.mScrollTopListener.top(false);
                }
            }
        });
    }

    /**
     * Forwards a refresh to the visible page: currentItem selects the cached fragment with the
     * same index that getItem uses. Nothing happens before onViewCreated, while mViewPager is
     * null, or while the current page's field is still null.
     */
    public void pullToRefreshData() {
        if (mViewPager != null) {
            int currentItem = mViewPager.getCurrentItem();
            switch (currentItem) {
                case 0:
                    if (fragmentHot != null) {
                        fragmentHot.pullToRefreshData();
                    }
                    break;
                case 1:
                    if (fragmentExpert != null) {
                        fragmentExpert.pullToRefreshData();
                    }
                    break;
                case 2:
                    if (fragmentAnswer != null) {
                        fragmentAnswer.pullToRefreshData();
                    }
                    break;
                case 3:
                    if (activityFragment != null) {
                        activityFragment.pullToRefreshData();
                    }
                    break;
                case 4:
                    if (fragmentPublish != null) {
                        fragmentPublish.pullToRefreshData();
                    }
                    break;
                case 5:
                    if (researchFragment != null) {
                        researchFragment.pullToRefreshData();
                    }
                    break;
                case 6:
                    if (fragmentInfo != null) {
                        fragmentInfo.pullToRefreshData();
                    }
                    break;
                case 7:
                    if (fragmentWork != null) {
                        fragmentWork.pullToRefreshData();
                    }
                    break;
                case 8:
                    if (fragmentZhaoPin != null) {
                        fragmentZhaoPin.pullToRefreshData();
                    }
                    break;
                default:
                    break;
            }
        }
    }
}
