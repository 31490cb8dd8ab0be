/*
 * Hosts three tabs (hot, questions and votes) for one subscription category, using a ViewPager and
 * a sliding tab strip. newInstance stores the category in the arguments, and onActivityCreated
 * reads it back before initView builds the pager. The adapter creates each tab's fragment with
 * that category on first request and keeps it in a field for reuse. The page titles and the page
 * count both come from the tabs array.
 */
package com.ralmetix.medicalimaging.fragment.subscribe;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.lidroid.xutils.util.LogUtils;
import com.ralmetix.medicalimaging.R;
import com.ralmetix.medicalimaging.bean.SubscribeCatetory;
import com.ralmetix.medicalimaging.fragment.base.BaseFragment;
import com.ralmetix.medicalimaging.fragment.base.BaseFragmentAnswersVote;
import com.ralmetix.medicalimaging.widget.PagerSlidingCaseDiscussion;

public class FragmentTabAnswersVote extends BaseFragment{
    /**
     * The order here fixes the page order (0 hot, 1 questions, 2 votes), which must match the
     * cases in getItem.
     */
    private final String[] tabs = {"热门", "问答", "投票"};
    /**
     * Cached page fragments, created lazily in getItem and returned again on later requests.
     */
    private FragmentVote fragmentVote;
    private FragmentHote fragmentHote;
    private FragmentAnswers answers;
    private View mView;


    private ViewPager mViewPager;
    private PagerSlidingCaseDiscussion mTabs;
    /**
     * The category whose content every tab shows; it stays null if the fragment was created
     * without arguments.
     */
    private SubscribeCatetory category;
    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mView = inflater.inflate(R.layout.casediscussion_fragment_v1, container, false);
        return mView;
    }

    public static FragmentTabAnswersVote newInstance(SubscribeCatetory category){
        FragmentTabAnswersVote fragment = new FragmentTabAnswersVote();
        Bundle bundle = new Bundle();
        // Stored in the arguments so that it survives the system recreating the fragment.
        bundle.putSerializable("category",category);
        fragment.setArguments(bundle);
        return fragment;
    }
    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        Bundle bundle = getArguments();
        if(bundle!=null){
            // Read before initView because the adapter passes this value to each tab when it first
            // creates it.
            category = (SubscribeCatetory)bundle.getSerializable("category");
        }
        initView();
    }

    private void initView() {
        mViewPager = (ViewPager) mView.findViewById(R.id.vp);
        // The child fragment manager scopes the tab fragments to this fragment rather than to the
        // activity.
        caseDiscussionAdapter = new AnsersVoteAdapter(getChildFragmentManager());
        mViewPager.setAdapter(caseDiscussionAdapter);
        // With three pages and a limit of 3, every page stays loaded when the user switches tabs.
        mViewPager.setOffscreenPageLimit(3);
        mTabs = (PagerSlidingCaseDiscussion) mView.findViewById(R.id.pager_tabs);
        // The tabs share the full width of the strip.
        mTabs.setShouldExpand(true);
        // The strip is bound after the pager gets its adapter, so it can read the page titles and
        // count.
        mTabs.setViewPager(mViewPager);
        mTabs.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageSelected(int position) {
                // Only logs the selected page; the switch has no action for any position.
                LogUtils.e("分类页面切换页面"+position);
                switch (position) {
                    case 0:
                        break;
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {
            }
        });
    }

    private AnsersVoteAdapter caseDiscussionAdapter;
    private class AnsersVoteAdapter extends FragmentStatePagerAdapter {
        public AnsersVoteAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int position) {
            // Stays null for positions outside 0 to 2, which getCount never produces.
            BaseFragmentAnswersVote fragment = null;
            switch (position) {
                /**
                 * 热门页面
                 */
                case 0:
                    if(fragmentHote == null){
                        fragmentHote = FragmentHote.newInstance(category);
                    }
                    fragment = fragmentHote;
                    break;
                /**
                 * 问答页面
                 */
                case 1:
                    if(answers == null){
                        answers = FragmentAnswers.newInstance(category);
                    }
                    fragment = answers;
                    break;
                /**
                 * 投票页面
                 */
                case 2:
                    if(fragmentVote == null){
                        fragmentVote = FragmentVote.newInstance(category);
                    }
                    fragment = fragmentVote;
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
            // POSITION_NONE makes the pager treat every page as changed on notifyDataSetChanged
            // and ask getItem for it again, and getItem then hands back the cached instance.
            return POSITION_NONE;
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }
}
