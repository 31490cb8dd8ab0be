/*
 * Hosts one video-list tab per community tag: it fetches the tag list, then builds a ViewPager of
 * FragmentCommunityVideoPublicList pages with a sliding tab strip. In onActivityCreated, initView
 * runs before requestData and registers a broadcast receiver. On a subscribe add or remove action,
 * that receiver returns to the first tab and fetches the tags again; onDestroy unregisters it.
 * Each page receives the pager adapter as its touch listener, so the page's horizontal expert row
 * can be tied to the outer pager.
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
import com.ralmetix.medicalimaging.widget.OutterViewPager;
import com.ralmetix.medicalimaging.widget.PagerSlidingBookSearch;
import com.ralmetix.medicalimaging.widget.RecylerViewInViewPager;
import com.ralmetix.medicalimaging.widget.ToastView;

import java.util.ArrayList;
import java.util.List;

public class FragmentCommunityVideoPublicTabTag extends BaseFragment {

    /**
     * Replaced only by a successful, non-empty response, so a failed or empty reload keeps the
     * current tabs.
     */
    private List<CommunityTag> tagList = new ArrayList<>();
    private View rootView;
    private OutterViewPager mViewPager;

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
        CommunityRequestParams.getVideoTabTagList(new ICallBack() {
            @Override
            public void onRespose(BaseParser parser) {
                dismissPD();
                L.i(parser.getString());
                if (TextUtils.equals(parser.getCode(), "0")) {
                    List<CommunityTag> newTagList = (List<CommunityTag>) parser.getTargetObject();
                    // An empty or missing tag list leaves the existing pager untouched.
                    if(newTagList != null && newTagList.size() > 0 ){
                        tagList = newTagList;
                        initViewPager();
                    }
                } else {
                    new ToastView(parser.getTips()).showCenter();
                }
            }

        });
    }

    /**
     * Runs after each successful, non-empty fetch and builds a fresh adapter each time, so pages
     * for the new tags are created from scratch.
     */
    private void initViewPager() {
        mViewPager = (OutterViewPager) rootView.findViewById(R.id.vp);
        CaseDiscussionAdapter caseDiscussionAdapter = new CaseDiscussionAdapter(getChildFragmentManager());
        mViewPager.setAdapter(caseDiscussionAdapter);
        // A limit equal to the tag count keeps that many pages on each side of the current one, so
        // every tab's fragment stays created while the user switches tabs.
        mViewPager.setOffscreenPageLimit(tagList == null ? 0 : tagList.size());
        mViewPager.setEnabled(true);
        PagerSlidingBookSearch mTabs = (PagerSlidingBookSearch) rootView.findViewById(R.id.pager_tabs);
        mTabs.setViewPager(mViewPager);
        mTabs.setOnPageChangeListener(pageChangeListener);
    }

    private void initView() {
        ((ActivityWithTitle) getActivity()).setOnFinishListener(new BaseSubActivity.OnFinishListener() {
            @Override
            public boolean canFinish() {
                return false;
            }
        });
        rootView.findViewById(R.id.tv_subcribe).setVisibility(View.GONE);
        IntentFilter filter = new IntentFilter();
        filter.addAction(Constants.SUBSCRIBE_ADD_ACTION);
        filter.addAction(Constants.SUBSCRIBE_REMOVE_ACTION);
        BroadCastManagerUtil.registerBroadCast(receiver, filter);
    }

    /**
     * Creates one page per tag and also acts as the touch listener for those pages.
     */
    private class CaseDiscussionAdapter extends FragmentStatePagerAdapter implements FragmentCommunityVideoPublicList.OnTouchViewPagerListener{

        public CaseDiscussionAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int position) {
            FragmentCommunityVideoPublicList fragmentCommunityVideoList = null;
            if (tagList != null && tagList.size() != 0) {
                CommunityTag tag = tagList.get(position);
                // Only position 0 is flagged as the first tab. The tag's param, converted with
                // String.valueOf, becomes the JSON text that the list fragment sends with its page
                // number.
                fragmentCommunityVideoList = FragmentCommunityVideoPublicList.newInstance(String.valueOf(tag.getParam()),tag.getUrl(),position == 0);
                fragmentCommunityVideoList.setTouchViewPagerListener(this);
            }
            return fragmentCommunityVideoList;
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
            // POSITION_NONE marks every existing page as stale, so a data change recreates all tab
            // fragments instead of reusing them.
            return POSITION_NONE;
        }

        @Override
        public void setViewPager(RecylerViewInViewPager recylerView) {
            // Hands the page's expert RecyclerView this fragment's outer pager; mViewPager is
            // assigned in initViewPager before the adapter can create any page.
            recylerView.setOutterViewPager(mViewPager);
        }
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

    private BroadcastReceiver receiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            // mViewPager is still null until the first tag list has loaded, so in that case only
            // the refetch runs.
            if (TextUtils.equals(action, Constants.SUBSCRIBE_ADD_ACTION) || TextUtils.equals(action, Constants.SUBSCRIBE_REMOVE_ACTION)) {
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
        // Unregistered in onDestroy rather than onDestroyView, so the receiver stays active for
        // the whole life of the fragment, matching its registration in initView.
        BroadCastManagerUtil.unRegisterBroadCast(receiver);
    }
}
