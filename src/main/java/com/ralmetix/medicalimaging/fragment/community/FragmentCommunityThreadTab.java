/*
 * Shows community thread tags as pager tabs, each page a FragmentCommunityPostList built from one
 * tag's param and url. onActivityCreated registers for subscribe add and remove broadcasts, then
 * fetches the tags; each successful fetch replaces tagList and installs a new adapter on the
 * pager. Either subscribe broadcast returns the pager to the first tab and fetches again, and
 * onDestroy unregisters the receiver. tagList is the shared state the adapter reads for its count,
 * titles and pages.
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
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.ralmetix.medicalimaging.R;
import com.ralmetix.medicalimaging.activity.base.ActivityWithTitle;
import com.ralmetix.medicalimaging.activity.base.BaseSubActivity;
import com.ralmetix.medicalimaging.bean.CommunityTag;
import com.ralmetix.medicalimaging.fragment.base.BaseFragment;
import com.ralmetix.medicalimaging.request.BaseParser;
import com.ralmetix.medicalimaging.request.ICallBack;
import com.ralmetix.medicalimaging.request.manager.CommunityRequestParams;
import com.ralmetix.medicalimaging.utils.BroadCastManagerUtil;
import com.ralmetix.medicalimaging.utils.Constants;
import com.ralmetix.medicalimaging.utils.L;
import com.ralmetix.medicalimaging.utils.controller.JumpUtil;
import com.ralmetix.medicalimaging.widget.OutterViewPager;
import com.ralmetix.medicalimaging.widget.PagerSlidingBookSearch;
import com.ralmetix.medicalimaging.widget.ToastView;

import java.util.ArrayList;
import java.util.List;

public class FragmentCommunityThreadTab extends BaseFragment implements View.OnClickListener {

    private View rootView;
    private OutterViewPager mViewPager;
    /**
     * Read by CaseDiscussionAdapter on every call and replaced wholesale by each successful fetch,
     * so it can become null.
     */
    private List<CommunityTag> tagList = new ArrayList<>();

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_taglist_tab, container, false);
        return createView(rootView);
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // initView registers the receiver and the activity's finish listener before the first
        // fetch starts.
        initView();
        showProgress();
        requestData();
    }

    /**
     * On success with a null or empty list an existing pager is rebuilt with no tabs, and tagList
     * may become null.
     */
    private void requestData() {
        CommunityRequestParams.getThread(new ICallBack() {
            @Override
            public void onRespose(BaseParser parser) {
                dismissPD();
                L.i(parser.getString());
                if (TextUtils.equals(parser.getCode(), "0")) {
                    tagList = (List<CommunityTag>) parser.getTargetObject();
                    if ((tagList != null && tagList.size() > 0) || mViewPager != null) {
                        initViewPager();
                    }
                } else {
                    // On a failure code the current tabs stay as they are and only the tips are
                    // shown.
                    new ToastView(parser.getTips()).showCenter();
                }
            }
        });
    }

    /**
     * Runs again on every successful refetch, each time with a new adapter built over the current
     * tagList. The offscreen limit equals the tag count so every page stays loaded; ViewPager
     * raises a limit of 0 to its minimum of 1.
     */
    private void initViewPager() {
        mViewPager = (OutterViewPager) rootView.findViewById(R.id.vp);
        CaseDiscussionAdapter caseDiscussionAdapter = new CaseDiscussionAdapter(getChildFragmentManager());
        mViewPager.setAdapter(caseDiscussionAdapter);
        mViewPager.setOffscreenPageLimit(tagList == null ? 0 : tagList.size());
        //设置滚动
        mViewPager.setEnabled(true);
        PagerSlidingBookSearch mTabs = (PagerSlidingBookSearch) rootView.findViewById(R.id.pager_tabs);
        mTabs.setViewPager(mViewPager);
        mTabs.setOnPageChangeListener(pageChangeListener);
        // Within this class the subscribe button gets its listener only here, after a successful
        // fetch.
        rootView.findViewById(R.id.tv_subcribe).setOnClickListener(this);
    }

    /**
     * The host activity must be an ActivityWithTitle or the cast fails; it is given a finish
     * listener whose canFinish always returns false.
     */
    private void initView() {
        ((ActivityWithTitle) getActivity()).setOnFinishListener(new BaseSubActivity.OnFinishListener() {
            @Override
            public boolean canFinish() {
                return false;
            }
        });
        IntentFilter filter = new IntentFilter();
        filter.addAction(Constants.SUBSCRIBE_ADD_ACTION);
        filter.addAction(Constants.SUBSCRIBE_REMOVE_ACTION);
        BroadCastManagerUtil.registerBroadCast(receiver, filter);
    }

    /**
     * Builds one page per tag from tagList; only position 0 passes true as the third argument to
     * newInstance.
     */
    private class CaseDiscussionAdapter extends FragmentStatePagerAdapter {

        public CaseDiscussionAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int position) {
            FragmentCommunityPostList fragment = null;
            // Returns null when there are no tags; getCount is then 0 as well.
            if (tagList == null || tagList.size() == 0) return fragment;
            CommunityTag tag = tagList.get(position);
            fragment = FragmentCommunityPostList.newInstance(String.valueOf(tag.getParam()), tag.getUrl(), position == 0);
            return fragment;
        }

        @Override
        public int getCount() {
            return tagList == null ? 0 : tagList.size();
        }

        @Override
        public CharSequence getPageTitle(int position) {
            String pageTitle = tagList == null ? "" : tagList.get(position).getName();
            return pageTitle;
        }

        /**
         * POSITION_NONE tells the pager every existing page is gone, so after a data change all
         * pages are destroyed and recreated from tagList.
         */
        @Override
        public int getItemPosition(Object object) {
            return POSITION_NONE;
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_subcribe:
                JumpUtil.intentAllSubscribeTabFragment(getActivity(), 0);
                break;
        }
    }

    private ViewPager.OnPageChangeListener pageChangeListener = new ViewPager.OnPageChangeListener() {

        @Override
        public void onPageScrollStateChanged(int state) {

        }

        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        }

        // Keeps the pager on the page the tab strip reports as selected.
        @Override
        public void onPageSelected(int position) {
            mViewPager.setCurrentItem(position);
        }
    };


    /**
     * Either subscribe action returns the pager to the first tab and refetches the tags, which
     * rebuilds the pager.
     */
    private BroadcastReceiver receiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if (TextUtils.equals(action, Constants.SUBSCRIBE_ADD_ACTION) ||
                    TextUtils.equals(action, Constants.SUBSCRIBE_REMOVE_ACTION)) {
                if (mViewPager != null) {
                    mViewPager.setCurrentItem(0);
                }
                requestData();
            }
        }
    };

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Pairs with the registration in initView.
        BroadCastManagerUtil.unRegisterBroadCast(receiver);
    }

}
