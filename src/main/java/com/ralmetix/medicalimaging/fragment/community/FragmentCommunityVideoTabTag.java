/*
 * Shows the video community tags as pages of a tab strip, with one video list fragment per tag.
 * Once the activity is created, it registers for subscription broadcasts, shows a progress
 * indicator and asks the server for the "video" tag list. A non-empty result replaces tagList and
 * rebuilds the pager, adapter and tab strip from it. A subscribe or unsubscribe broadcast moves
 * the pager back to the first page and repeats the request, so the tabs follow the user's
 * subscriptions.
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

public class FragmentCommunityVideoTabTag extends BaseFragment implements View.OnClickListener {
    private OutterViewPager mViewPager;
    private List<FragmentCommunityVideoList> fragmentList = new ArrayList<FragmentCommunityVideoList>();
    /**
     * This list is the adapter's source for count, titles and pages. It starts empty and is only
     * ever replaced as a whole, never edited in place.
     */
    private List<CommunityTag> tagList = new ArrayList<>();
    /**
     * The root view is kept because initViewPager runs later, from a network callback, and needs
     * it to find the pager, tab strip and subscribe button.
     */
    private View rootView;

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
        requestData();
    }

    private void requestData() {
        CommunityRequestParams.getTabTagList("video", new ICallBack<BaseParser>() {
            @Override
            public void onRespose(BaseParser parser) {
                // The indicator is closed before the code is checked, so it goes away on success
                // and on error alike.
                dismissPD();
                L.i(parser.getString());
                if (TextUtils.equals(parser.getCode(),"0")) {
                    // The field is replaced only by a non-empty server result; the adapter methods
                    // still guard against a null list.
                    List<CommunityTag> newTags = (List<CommunityTag>) parser.getTargetObject();
                    if (newTags!=null&&newTags.size()>0) {
                        tagList = newTags;
                        initViewPager();
                    }
                } else {
                    new ToastView(parser.getTips()).showCenter();
                }
            }
        });
    }

    private void initViewPager() {
        mViewPager = (OutterViewPager) rootView.findViewById(R.id.vp);
        // Every non-empty result sets a fresh adapter, so after a subscription change all pages
        // are built again from the new tagList.
        CaseDiscussionAdapter caseDiscussionAdapter = new CaseDiscussionAdapter(getChildFragmentManager());
        mViewPager.setAdapter(caseDiscussionAdapter);
        // Keeps as many pages alive on each side as there are tags, so a tag's list is not
        // destroyed when the user swipes away from it. For example, 5 tags give a limit of 5.
        mViewPager.setOffscreenPageLimit(tagList == null ? 0 : tagList.size());
        mViewPager.setEnabled(true);
        PagerSlidingBookSearch mTabs = (PagerSlidingBookSearch) rootView.findViewById(R.id.pager_tabs);
        mTabs.setViewPager(mViewPager);
        // The listener goes on the tab strip, not on the pager, and the strip reports page
        // selections here.
        mTabs.setOnPageChangeListener(pageChangeListener);
        // The subscribe button only gets its listener here, so it responds only after the first
        // non-empty tag list has arrived.
        rootView.findViewById(R.id.tv_subcribe).setOnClickListener(this);
    }

    private ViewPager.OnPageChangeListener pageChangeListener = new ViewPager.OnPageChangeListener() {

        @Override
        public void onPageSelected(int position) {
            // Moves the pager to the page that the tab strip reports as selected.
            mViewPager.setCurrentItem(position);
        }

        @Override
        public void onPageScrolled(int positon, float positionOffset, int positionOffsetPixels) {

        }

        @Override
        public void onPageScrollStateChanged(int i) {

        }
    };

    /**
     * Count, titles and pages are read from tagList at call time, so they always match the current
     * list.
     */
    private class CaseDiscussionAdapter extends FragmentStatePagerAdapter {

        public CaseDiscussionAdapter(FragmentManager fm) {
            super(fm);

        }

        @Override
        public Fragment getItem(final int arg0) {
            FragmentCommunityVideoList f = null;
            if (tagList == null || tagList.size() == 0) {
            } else {
                CommunityTag tag = tagList.get(arg0);
                // Each page gets its tag's param as a string and its URL. The last argument is
                // true only for the first tab, at position 0.
                f = FragmentCommunityVideoList.newInstance(String.valueOf(tag.getParam()), tag.getUrl(), arg0 == 0);
            }
            return f;
        }
        @Override
        public int getCount() {
            return tagList == null ? 0 : tagList.size();
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return tagList == null ? "" : tagList.get(position).getName();
        }

        @Override
        public int getItemPosition(Object object) {
            // Returning POSITION_NONE makes the pager drop and rebuild every page on any data-set
            // change, instead of keeping the fragments it already has.
            return POSITION_NONE;
        }
    }

    private void initView() {
        ((ActivityWithTitle) getActivity()).setOnFinishListener(new BaseSubActivity.OnFinishListener() {
            @Override
            public boolean canFinish() {
                return false;
            }
        });
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction(Constants.SUBSCRIBE_ADD_ACTION);
        intentFilter.addAction(Constants.SUBSCRIBE_REMOVE_ACTION);
        // One receiver handles both actions. This registration is undone in onDestroy.
        BroadCastManagerUtil.registerBroadCast(receiver, intentFilter);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_subcribe:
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
                if (mViewPager != null) {
                    // The null check is needed because the pager is assigned only after the first
                    // successful tag request.
                    mViewPager.setCurrentItem(0);
                }
                // The reload rebuilds the pager only if the new tag list is non-empty. An empty
                // result leaves the old tabs in place.
                requestData();
            }

        }
    };

    @Override
    public void onDestroy() {
        super.onDestroy();
        BroadCastManagerUtil.unRegisterBroadCast(receiver);
    }
}
