/*
 * Hosts four pages in a ViewPager: hot, Q&A, vote, and a MomentFragment of type "question_vote"
 * under the follow tab, which also carries a dot badge. The pager adapter creates or reuses the
 * page fragments and records whichever instance the pager actually attaches, so the broadcast
 * receiver can reach the live pages. A community refresh reloads the current one of the first
 * three pages, login and logout jump to the first page, an unread broadcast shows or hides the
 * badge, and a post broadcast jumps to the page that matches the post type. Selecting the fourth
 * page hides the badge and tells the parent CommunityFragmentV3.
 */
package com.ralmetix.medicalimaging.fragment.community;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.ralmetix.medicalimaging.R;
import com.ralmetix.medicalimaging.app.App;
import com.ralmetix.medicalimaging.fragment.base.BaseFragment;
import com.ralmetix.medicalimaging.fragment.base.BaseFragmentHasFooter;
import com.ralmetix.medicalimaging.utils.Constants;
import com.ralmetix.medicalimaging.utils.DensityUtil;
import com.ralmetix.medicalimaging.utils.UserUtil;
import com.ralmetix.medicalimaging.widget.BadgeView;
import com.ralmetix.medicalimaging.widget.PagerSlidingCaseDiscussion;

public class QAVoteFragment extends BaseFragment {

    private PagerSlidingCaseDiscussion mTabs;
    private ViewPager mViewPager;
    private View mView;
    private CaseDiscussionAdapter caseDiscussionAdapter;
    /**
     * Titles of the four pages. The length sets getCount, so the order must match the position
     * cases in getItem, instantiateItem, forwordViewPagerItem, extraRefresh and createBadgeView.
     */
    private final String[] tabs = {"热门", "问答", "投票", "关注"};
    /**
     * Page references filled by the adapter. They stay null until the pager creates each page,
     * hence the null checks before use.
     */
    private FragmentTabHot fragmentTabHot;
    private FragmentTabAnswers fragmentTabAnswers;
    private FragmentTabVote fragmentTabVote;
    private MomentFragment momentFragmnet;
    /**
     * Looked up on the first selection of the fourth page and reused after that.
     */
    private CommunityFragmentV3 parentFragment;
    private BadgeView mBadgeView;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mView = inflater.inflate(R.layout.qavote_fragment, container, false);
        return mView;
    }

    public static QAVoteFragment newInstance() {
        QAVoteFragment fragment = new QAVoteFragment();
        return fragment;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // initView looks up views in mView, so it depends on onCreateView having run.
        initView();
    }

    /**
     * True while this fragment is the visible page of its parent; extraRefresh acts only then.
     */
    private boolean isCurrentFlag = false;

    @Override
    public void setMenuVisibility(boolean menuVisible) {
        super.setMenuVisibility(menuVisible);
        isCurrentFlag = menuVisible;
    }

    private void initView() {
        mViewPager = (ViewPager) mView.findViewById(R.id.vp);
        caseDiscussionAdapter = new CaseDiscussionAdapter(getChildFragmentManager());
        mViewPager.setAdapter(caseDiscussionAdapter);
        // With four pages and a limit of 3, every page stays attached, so the stored page
        // references remain usable.
        mViewPager.setOffscreenPageLimit(3);

        mTabs = (PagerSlidingCaseDiscussion) mView.findViewById(R.id.pager_tabs);
        mTabs.setShouldExpand(true);
        mTabs.setViewPager(mViewPager);
        mTabs.setOnPageChangeListener(pageChangeListener);

        // Looks up the fourth tab's view, so it is called only after the tab strip has been given
        // the pager.
        createBadgeView();
        IntentFilter filter = new IntentFilter();
        filter.addAction(Constants.COMMUNITY_CLICK_REFRESH);
        filter.addAction(Constants.LOGOUT);      //退出登录
        filter.addAction("commuity_recommand_unread");
        filter.addAction("post_forum_refresh");
        filter.addAction(Constants.LOGIN_SUCESS);
        LocalBroadcastManager.getInstance(App.getContext()).registerReceiver(receiver, filter);
    }

    private void createBadgeView(){
        // Built at most once per view; onDestroyView clears it so the next view gets a new badge
        // bound to its own tab.
        if(mBadgeView==null){
            TextView targetView = (TextView) mTabs.getTabsContainer().getChildAt(3);
            if (targetView != null) {
                mBadgeView = new BadgeView(getActivity(), targetView);
                // A 6dp dot, placed with 16dp and 8dp margins at badge position 2.
                mBadgeView.setWidth(DensityUtil.dip2px(6));
                mBadgeView.setHeight(DensityUtil.dip2px(6));
                mBadgeView.setBadgePosition(2);
                mBadgeView.setBadgeMargin(DensityUtil.dip2px(16), DensityUtil.dip2px(8));
            }
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        LocalBroadcastManager.getInstance(App.getContext()).unregisterReceiver(receiver);
        // The badge wraps a tab view of the destroyed view, so it is dropped here.
        mBadgeView = null;
    }

    private BroadcastReceiver receiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if(TextUtils.equals(action, Constants.COMMUNITY_CLICK_REFRESH)){
                extraRefresh();
            }else if(TextUtils.equals(action, Constants.LOGOUT)){
                mViewPager.setCurrentItem(0);
            }else if(TextUtils.equals(action, "commuity_recommand_unread")){
                String questionAnswer = intent.getStringExtra("question_vote_unread_tag");
                // An empty value or the literal text "null" leaves the badge as it is. "1" shows
                // it, and any other value hides it.
                if(TextUtils.isEmpty(questionAnswer) || questionAnswer.equalsIgnoreCase("null")){

                }else{
                    if(TextUtils.equals(questionAnswer, "1")) {
                        mBadgeView.show();
                    }else{
                        mBadgeView.hide();
                    }
                }
            }else if(TextUtils.equals(action, "post_forum_refresh")){
                // A missing post type reads as 0, which falls to the first page in
                // forwordViewPagerItem.
                int postType = intent.getIntExtra("posttype", 0);
                forwordViewPagerItem(postType);
            }
            else if(TextUtils.equals(action, Constants.LOGIN_SUCESS)){
                // After login, the pager goes back to the first page, and that page reloads from
                // page one.
                mViewPager.setCurrentItem(0);
                if (fragmentTabHot != null){
                    fragmentTabHot.requestData(false);
                }
            }
        }
    };

    /**
     * 转向viewpager中的item位置
     * @param type
     */
    private void forwordViewPagerItem(int type){
        switch (type){
            case 4:
                // 问答是第2个viewpager
                mViewPager.setCurrentItem(1);
                break;
            case 5:
                // 投票的是第3个viewpager
                mViewPager.setCurrentItem(2);
                break;
            // Any other post type, 0 included, lands on the first page.
            default:
                mViewPager.setCurrentItem(0);
                break;
        }
    }

    private void extraRefresh(){
        // The fourth page is left out here: MomentFragment gets the same broadcast itself and
        // checks its own visibility flag.
        if(mViewPager != null && isCurrentFlag) {
            int currentItem = mViewPager.getCurrentItem();
            switch (currentItem){
                case 0:
                    if(fragmentTabHot != null){
                        fragmentTabHot.pullToRefreshData();
                    }
                    break;
                case 1:
                    if(fragmentTabAnswers != null){
                        fragmentTabAnswers.pullToRefreshData();
                    }
                    break;
                case 2:
                    if(fragmentTabVote != null){
                        fragmentTabVote.pullToRefreshData();
                    }
                    break;
                default:
                    break;
            }
        }
    }

    private ViewPager.OnPageChangeListener pageChangeListener = new ViewPager.OnPageChangeListener(){
        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

        }

        @Override
        public void onPageSelected(int position) {
            // The login check runs on every page change, not only on the fourth page.
            UserUtil.checkLogin(getActivity());
            switch (position) {
                case 3:
                    mBadgeView.hide();
                    if(parentFragment == null)
                        parentFragment = (CommunityFragmentV3) getParentFragment();
                    parentFragment.setTextVoteHide();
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
     * FragmentStatePagerAdapter calls getItem only when it has no fragment for a position, for
     * example after state restore it reattaches saved fragments without calling it.
     * instantiateItem therefore re-reads the real instance each time.
     */
    private class CaseDiscussionAdapter extends FragmentStatePagerAdapter {
        public CaseDiscussionAdapter(FragmentManager fm) {
            super(fm);
        }
        @Override
        public Fragment getItem(int position) {
            // Positions outside 0 to 3 return null, but getCount keeps the pager within four
            // pages.
            BaseFragmentHasFooter fragment = null;
            switch (position) {
                case 0:
                    if(fragmentTabHot == null)
                        fragmentTabHot = FragmentTabHot.newInstance();
                    fragment = fragmentTabHot;
                    break;
                case 1:
                    if(fragmentTabAnswers == null)
                        fragmentTabAnswers = FragmentTabAnswers.newInstance();
                    fragment = fragmentTabAnswers;
                    break;
                case 2:
                    if(fragmentTabVote == null)
                        fragmentTabVote = FragmentTabVote.newInstance();
                    fragment = fragmentTabVote;
                    break;
                case 3:
                    if(momentFragmnet == null)
                        momentFragmnet = MomentFragment.newInstance("question_vote");
                    fragment = momentFragmnet;
                    break;
                default:
                    break;
            }
            return fragment;
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            Object item = super.instantiateItem(container, position);
            switch (position) {
                case 0:
                    fragmentTabHot = (FragmentTabHot) item;
                    break;
                case 1:
                    fragmentTabAnswers = (FragmentTabAnswers) item;
                    break;
                case 2:
                    fragmentTabVote = (FragmentTabVote) item;
                    break;
                case 3:
                    momentFragmnet = (MomentFragment) item;
                    break;
                default:
                    break;
            }
            return item;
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
            // POSITION_NONE makes the pager treat every page as changed, so all of them are
            // rebuilt if notifyDataSetChanged is called.
            return POSITION_NONE;
        }
    }

}
