/*
 * Shows every subscribable item across four tabs (thread, sub-field, tag, topic) in a pager kept
 * in step with a radio group; the "key_content" argument picks the starting tab. After the views
 * are built, one request fetches all lists. On success, each child fragment that exists gets its
 * slice of the response: entry 0 to thread, 3 to sub-field, 4 to tag and 2 to topic. Thread,
 * sub-field and tag also receive the ids of thread parts whose rss status is "1". The thread page
 * reports later id changes through the adapter's listener, and those are forwarded to the
 * sub-field and tag pages.
 */
package com.ralmetix.medicalimaging.fragment.subscribe;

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
import android.widget.RadioButton;
import android.widget.RadioGroup;

import com.ralmetix.medicalimaging.R;
import com.ralmetix.medicalimaging.bean.usercenter.SubscribeContent;
import com.ralmetix.medicalimaging.bean.usercenter.SubscribePart;
import com.ralmetix.medicalimaging.bean.usercenter.SubscribeType;
import com.ralmetix.medicalimaging.fragment.base.BaseFragment;
import com.ralmetix.medicalimaging.request.BaseParser;
import com.ralmetix.medicalimaging.request.ICallBack;
import com.ralmetix.medicalimaging.request.manager.CommunityRequestParams;
import com.ralmetix.medicalimaging.widget.DisableSwipeViewPager;
import com.ralmetix.medicalimaging.widget.ToastView;

import java.util.ArrayList;
import java.util.List;

/**
 * 全部订阅列表
 */

public class SubscribeMoreTabFragment extends BaseFragment implements ViewPager.OnPageChangeListener {
    private View rootView;
    private RadioGroup mRadioGroup;
    private DisableSwipeViewPager mViewPager;
    private FragmentSubscrieExceptTag fragmentThread; //	帖子界面
    private FragmentSubscrieExceptTag fragmentSubField;//全部版块
    private FragmentSubscripTag fragmentSubscripTag; //全部标签
    private FragmentSubscrieExceptTag fragmentTopic;//全部主题
    private List<SubscribeType> subscribeTypeList = new ArrayList<>();
    private int tabIndex = 0; //选择哪个模块的tab

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // getArguments must not be null here, and the value must be 0–3 because it indexes both
        // the pager and the radio group.
        tabIndex = getArguments().getInt("key_content");
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_user_subscribe, container, false);
        return rootView;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        initView();
        requstData();
    }

    private void initView() {
        mRadioGroup = (RadioGroup) rootView.findViewById(R.id.radiogroup);
        // Each radio child's id is overwritten with its index, so checkedId in the listener below
        // equals the page to show.
        for (int i = 0; i < mRadioGroup.getChildCount(); i++) {
            mRadioGroup.getChildAt(i).setId(i);
        }
        mViewPager = (DisableSwipeViewPager) rootView.findViewById(R.id.viewPager);
        mViewPager.setAdapter(new ThreadPagerAdapter(getChildFragmentManager()));
        mViewPager.setOnPageChangeListener(this);
        // With four pages, a limit of 4 keeps every created page attached, so the fragment fields
        // keep pointing at live pages.
        mViewPager.setOffscreenPageLimit(4);
        mViewPager.setCurrentItem(tabIndex);
        ((RadioButton)mRadioGroup.getChildAt(tabIndex)).setChecked(true);

        // The listener is added after the initial setChecked, so the startup selection does not
        // pass through it.
        mRadioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                mViewPager.setCurrentItem(checkedId);
            }
        });
    }

    private void requstData() {
        showProgress();
        CommunityRequestParams.getAllThreadList(new ICallBack() {
            @Override
            public void onRespose(BaseParser parser) {
                dismissPD();
                if (TextUtils.equals(parser.getCode(), "0")) {
                    // Unchecked cast; the parser is expected to produce a list of SubscribeType.
                    subscribeTypeList = (List<SubscribeType>) parser.getTargetObject();
                    updateFragment();
                } else {
                    new ToastView(parser.getTips()).showCenter();
                }
            }
        });
    }

    /**
     * Size guards skip any tab whose entry is missing; for example, a response with 3 entries
     * updates only topic (index 2) and thread (index 0), and null fields skip pages not yet
     * created.
     */
    private void updateFragment() {
        if ( fragmentTopic != null && subscribeTypeList.size() > 2){
            fragmentTopic.updateFragment(subscribeTypeList.get(2).getContent(), null);
        }
        // Computed once from entry 0 and shared by the thread, sub-field and tag pages.
        List<String> threadList = getThreadIds();
        if (fragmentThread != null&&subscribeTypeList.size()>0) {
            fragmentThread.updateFragment(subscribeTypeList.get(0).getContent(),threadList);
        }
        if (fragmentSubField != null && subscribeTypeList.size() > 3) {
            fragmentSubField.updateFragment(subscribeTypeList.get(3).getContent(), threadList);
        }
        if (fragmentSubscripTag != null && subscribeTypeList.size() > 4) {
            fragmentSubscripTag.updateFragment(subscribeTypeList.get(4).getContent(), threadList);
        }
    }

    /**
     * Walks every SubscribeContent in entry 0 and collects the ids of non-null parts whose rss
     * status is "1"; content with a null or empty part list is skipped, and an empty response
     * gives an empty list.
     */
    private List<String> getThreadIds() {
        List<String> ids = new ArrayList<>();
        if (subscribeTypeList.isEmpty()) {
            return ids;
        }
        for (SubscribeContent content : subscribeTypeList.get(0).getContent()) {
            List<SubscribePart> threadPartList = content.getContent();
            if (threadPartList == null || threadPartList.size() == 0)
                continue;
            for (SubscribePart part : threadPartList) {
                if (part != null && TextUtils.equals(part.getRss_status(), "1")) {
                    ids.add(part.getId());
                }
            }
        }
        return ids;
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {}

    /**
     * Keeps the radio selection in step when the page changes.
     */
    @Override
    public void onPageSelected(int position) {
        ((RadioButton)mRadioGroup.getChildAt(position)).setChecked(true);
    }

    @Override
    public void onPageScrollStateChanged(int state) {

    }

    /**
     * Creates each of the four pages at most once per field value; only the thread page is built
     * with "thread" and registered as the listener source.
     */
    private class ThreadPagerAdapter extends FragmentStatePagerAdapter implements FragmentSubscrieExceptTag.SubscribeListener {

        public ThreadPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int pos) {
            BaseFragment fragment = null;
            switch (pos) {
                case 0:
                    if(fragmentThread == null){
                        fragmentThread = FragmentSubscrieExceptTag.newInstance("thread");
                        fragmentThread.setListener(this);
                    }
                    fragment = fragmentThread;
                    break;
                case 1:
                    if(fragmentSubField == null){
                        fragmentSubField = FragmentSubscrieExceptTag.newInstance("");
                    }
                    fragment = fragmentSubField;
                    break;
                case 2:
                    if(fragmentSubscripTag == null){
                        fragmentSubscripTag = FragmentSubscripTag.newInstance();
                    }
                    fragment = fragmentSubscripTag;
                    break;
                case 3:
                    if(fragmentTopic == null){
                        fragmentTopic = FragmentSubscrieExceptTag.newInstance("");
                    }
                    fragment = fragmentTopic;
                    break;
            }
            return fragment;
        }
        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            // Pages restored from saved state skip getItem, so the fields and listener are set here too.
            Fragment fragment = (Fragment) super.instantiateItem(container, position);
            switch (position) {
                case 0:
                    fragmentThread = (FragmentSubscrieExceptTag) fragment;
                    fragmentThread.setListener(this);
                    break;
                case 1:
                    fragmentSubField = (FragmentSubscrieExceptTag) fragment;
                    break;
                case 2:
                    fragmentSubscripTag = (FragmentSubscripTag) fragment;
                    break;
                case 3:
                    fragmentTopic = (FragmentSubscrieExceptTag) fragment;
                    break;
            }
            return fragment;
        }

        @Override
        public int getCount() {
            // Matches the four switch cases and the four radio buttons that the indexes rely on.
            return 4;
        }

        /**
         * Called by the thread page with its current subscribed ids.
         */
        @Override
        public void subScribeCallBack(List<String> threadList) {
            upateSubscribeFragment(threadList);
        }
    }

    /**
     * 子fragment向主Fragment回调
     * @param threadList
     */
    private void upateSubscribeFragment(List<String> threadList) {
            // Only the sub-field and tag pages receive the new ids; the topic page is not updated
            // here, and null fields skip pages not yet created.
            if (fragmentSubField != null){
                fragmentSubField.updateFragment(threadList);
            }
            if (fragmentSubscripTag != null ){
                fragmentSubscripTag.updateFragment(threadList);
            }
    }



}
