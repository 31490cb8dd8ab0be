/*
 * Loads the community tags for the type given in the arguments and shows one tab per tag, each
 * holding a FragmentCommunityPostList built from that tag's URL and parameter. onActivityCreated
 * registers a broadcast receiver and then requests the tags. A successful response stores tagList
 * and builds the pager, its adapter and the tab strip from it. Broadcasts for adding or removing a
 * subscription move back to the first tab and request the tags again, and onDestroy unregisters
 * the receiver.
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

import java.util.List;

public class FragmentCommunityPostTabTag extends BaseFragment implements View.OnClickListener {


    private OutterViewPager mViewPager;
    private View rootView;
    /**
     * Tag-list type read from "key_content" and sent with every getTabTagList call.
     */
    private String type;
    /**
     * Read by the pager adapter for count, titles and pages; replaced on each successful response.
     */
    private List<CommunityTag> tagList;

    public FragmentCommunityPostTabTag() {

    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // getArguments() must not be null here.
        type = getArguments().getString("key_content");
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_taglist_tab, container, false);
        return createView(rootView);
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        initView();
        showProgress();
        // The pager is first built on a successful, non-empty response. Otherwise there are no
        // tabs.
        requestData();
    }

    private void requestData() {
        // On failure only a toast is shown, so any existing pager and its tabs stay as they were.
        CommunityRequestParams.getTabTagList(type, new ICallBack() {
            @Override
            public void onRespose(BaseParser parser) {
                dismissPD();
                L.i(parser.getString());
                if (TextUtils.equals(parser.getCode(), "0")) {
                    tagList = (List<CommunityTag>) parser.getTargetObject();
                    // Once the pager exists, even an empty list rebuilds it, so a reload returning
                    // no tags leaves zero tabs instead of the old ones.
                    if ((tagList != null && tagList.size() > 0) || mViewPager != null) {
                        initViewPager();
                    }
                } else {
                    new ToastView(parser.getTips()).showCenter();
                }
            }
        });
    }

    /**
     * Each call installs a new adapter, so earlier tab fragments are dropped rather than updated.
     */
    private void initViewPager() {
        mViewPager = (OutterViewPager) rootView.findViewById(R.id.vp);
        CaseDiscussionAdapter caseDiscussionAdapter = new CaseDiscussionAdapter(getChildFragmentManager());
        mViewPager.setAdapter(caseDiscussionAdapter);
        // A limit equal to the tag count keeps every tab's fragment alive; with no tags it is 0,
        // which ViewPager raises to its minimum of 1.
        mViewPager.setOffscreenPageLimit(tagList == null ? 0 : tagList.size());
        mViewPager.setEnabled(true);
        PagerSlidingBookSearch mTabs = (PagerSlidingBookSearch) rootView.findViewById(R.id.pager_tabs);
        mTabs.setViewPager(mViewPager);
        mTabs.setOnPageChangeListener(pageChangeListener);
        // The subscribe button only gets its listener once the pager has been built.
        rootView.findViewById(R.id.tv_subcribe).setOnClickListener(this);
    }

    /**
     * Tab点击监听
     */
    private ViewPager.OnPageChangeListener pageChangeListener = new ViewPager.OnPageChangeListener() {
        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

        }

        @Override
        public void onPageSelected(int position) {
            // Sets the pager to the position it has just selected.
            mViewPager.setCurrentItem(position);
        }

        @Override
        public void onPageScrollStateChanged(int state) {

        }
    };

    /**
     * 病例讨论的适配器
     */
    private class CaseDiscussionAdapter extends FragmentStatePagerAdapter {
        /**
         * Being a state pager adapter, it may destroy tab fragments and keep only their saved
         * state.
         */
        public CaseDiscussionAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int position) {

            FragmentCommunityPostList fragment = null;

            // Returns null when there are no tags; getCount is 0 then, so the pager does not
            // normally ask.
            if (tagList == null || tagList.size() == 0) return fragment;

            CommunityTag tag = tagList.get(position);

            // Only tab 0 is created with isFirstFragment true, so only it marks itself visible on
            // its own.
            fragment = FragmentCommunityPostList.newInstance(String.valueOf(tag.getParam()), tag.getUrl(), position == 0);

            return fragment;
        }

        @Override
        public int getCount() {
            return tagList == null ? 0 : tagList.size();
        }

        @Override
        public CharSequence getPageTitle(int position) {
            // Title is the tag's name, or empty text when tagList is null.
            return tagList == null ? "" : tagList.get(position).getName();
        }

        @Override
        public int getItemPosition(Object object) {
            // POSITION_NONE makes the pager discard and recreate every page whenever the data set
            // changes.
            return POSITION_NONE;
        }
    }

    /**
     * The host activity must be an ActivityWithTitle, or the cast fails; the finish listener
     * installed here always answers false to canFinish.
     */
    private void initView() {
        ((ActivityWithTitle) getActivity()).setOnFinishListener(new BaseSubActivity.OnFinishListener() {
            @Override
            public boolean canFinish() {
                return false;
            }
        });

        // Both subscription actions trigger the receiver below, which stays registered until
        // onDestroy.
        IntentFilter filter = new IntentFilter();
        filter.addAction(Constants.SUBSCRIBE_ADD_ACTION);
        filter.addAction(Constants.SUBSCRIBE_REMOVE_ACTION);

        BroadCastManagerUtil.registerBroadCast(receiver, filter);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_subcribe:
                // Opens the all-subscriptions screen with 0 as its argument.
                JumpUtil.intentAllSubscribeTabFragment(getActivity(), 0);
                break;
            default:
                break;
        }
    }

    private BroadcastReceiver receiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if (TextUtils.equals(action, Constants.SUBSCRIBE_ADD_ACTION) || TextUtils.equals(action, Constants.SUBSCRIBE_REMOVE_ACTION)) {
                // The pager may not exist yet if no tags have been loaded, hence the null check
                // before moving to the first tab.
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
        // Pairs with the registration in initView so the receiver no longer reloads tags after the
        // fragment is gone.
        BroadCastManagerUtil.unRegisterBroadCast(receiver);
    }
}
