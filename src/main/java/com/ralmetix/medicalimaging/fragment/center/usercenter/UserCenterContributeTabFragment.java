/*
 * Hosts five ranking tabs in a view pager, each a UserCenterContibuteListFragment for the user id
 * read from the "key_content" argument. The pager adapter creates each tab list on first request
 * and caches it in a field, giving it the id, an endpoint and the first-tab flag. The first two
 * tabs share the points endpoint and differ only in that flag. A tab strip is bound to the pager,
 * and its page-selected callback drives the pager's current item.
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

public class UserCenterContributeTabFragment extends BaseFragment {

    /**
     * The title order must match the switch cases in getItem, and the array length sets both the
     * page count and the offscreen limit.
     */
    private static String[] tabs = {"贡献日榜", "贡献总榜", "阅读榜", "评论榜", "收藏榜"};
    private String uid;

    /**
     * Cached per position, so getItem hands back the same instance every time it is called again
     * while this fragment lives.
     */
    private UserCenterContibuteListFragment dayContibuteFrament;
    private UserCenterContibuteListFragment totalContibuteFrament;
    private UserCenterContibuteListFragment viewsContibuteFrament;
    private UserCenterContibuteListFragment commentContibuteFrament;
    private UserCenterContibuteListFragment favoriteContibuteFrament;

    private View rootView;
    private OutterViewPager mViewPager;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_taglist_tab, container, false);
        return createView(rootView);
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Throws if the fragment was created without arguments; the id is passed unchanged to
        // every tab list.
        uid = getArguments().getString("key_content");
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // initView casts the host activity to ActivityWithTitle, so this fragment works only in
        // such an activity.
        initView();
        initViewPager();
    }

    private void initViewPager() {
        mViewPager = (OutterViewPager) rootView.findViewById(R.id.vp);
        CaseDiscussionAdapter caseDiscussionAdapter = new CaseDiscussionAdapter(getChildFragmentManager());
        mViewPager.setAdapter(caseDiscussionAdapter);
        // With the limit equal to the tab count, every page stays alive once created instead of
        // being destroyed when it leaves the screen.
        mViewPager.setOffscreenPageLimit(tabs.length);
        mViewPager.setEnabled(true);
        PagerSlidingBookSearch mTabs = (PagerSlidingBookSearch) rootView.findViewById(R.id.pager_tabs);
        mTabs.setShouldExpand(false);
        mTabs.setViewPager(mViewPager);
        mTabs.setOnPageChangeListener(pageChangeListener);
        // The subscribe button in the shared layout is hidden for this screen.
        rootView.findViewById(R.id.tv_subcribe).setVisibility(View.GONE);
    }

    private void initView(){
        ((ActivityWithTitle) getActivity()).setOnFinishListener(new BaseSubActivity.OnFinishListener() {
            @Override
            public boolean canFinish() {
                return false;
            }
        });
    }

    private class CaseDiscussionAdapter extends FragmentStatePagerAdapter {
        public CaseDiscussionAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int position) {
            Fragment fragment = null ;
            switch (position){
                case 0://贡献日榜
                    if (null == dayContibuteFrament) {
                        // newInstance is static and only called through a throwaway instance. The
                        // flag true makes this the first tab, so its requests send type "0" and it
                        // forces its own visible hint.
                        dayContibuteFrament = new UserCenterContibuteListFragment().newInstance(uid,"usercb/usercbjfpoints",true);
                    }
                    fragment = dayContibuteFrament;
                    break;
                case 1://贡献总榜
                    if (null == totalContibuteFrament) {
                        // Same endpoint as the day tab; the false flag makes its requests send
                        // type "1".
                        totalContibuteFrament = new UserCenterContibuteListFragment().newInstance(uid,"usercb/usercbjfpoints",false);
                    }
                    fragment = totalContibuteFrament;
                    break;
                case  2://阅读榜
                    if (null == viewsContibuteFrament) {
                        // The remaining endpoints send no "type" field, and the false flag only
                        // means these tabs do not force their visible hint.
                        viewsContibuteFrament = new UserCenterContibuteListFragment().newInstance(uid,"usercb/usercbvisit",false);
                    }
                    fragment = viewsContibuteFrament;
                    break;
                case  3://评论榜
                    if (null == commentContibuteFrament) {
                        commentContibuteFrament = new UserCenterContibuteListFragment().newInstance(uid,"usercb/usercbcomment",false);
                    }
                    fragment = commentContibuteFrament;
                    break;
                case  4://收藏榜
                    if (null == favoriteContibuteFrament) {
                        favoriteContibuteFrament = new UserCenterContibuteListFragment().newInstance(uid,"usercb/usercbfavorite",false);
                    }
                    fragment = favoriteContibuteFrament;
                    break;
            }
            // The switch has no default branch, but getCount keeps positions within the five
            // cases, so a list is always returned.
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
            // POSITION_NONE tells the pager to rebuild pages on a data change, and the cached
            // fields then return the same tab instances.
            return POSITION_NONE;
        }
    }

    private ViewPager.OnPageChangeListener pageChangeListener = new ViewPager.OnPageChangeListener() {
        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

        }

        @Override
        public void onPageSelected(int position) {
            // Called when the tab strip reports a selection, so the pager follows the chosen tab.
            mViewPager.setCurrentItem(position);
        }

        @Override
        public void onPageScrollStateChanged(int state) {

        }
    };
}
