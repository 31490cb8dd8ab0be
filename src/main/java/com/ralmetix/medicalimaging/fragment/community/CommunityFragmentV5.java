/*
 * Hosts the community screen as a tab pager whose tabs come from the "/indexnav/nav" endpoint:
 * each successful response rebuilds the tab titles, a new FragmentStatePagerAdapter and the tab
 * strip. mNavList and tabs are kept index-aligned, and the adapter, the page listener and the
 * analytics switch all read them by the same position; class_type picks the child fragment, and
 * each child is cached in a field and reused. Local broadcasts drive upload progress, tab reloads,
 * post refreshes, the unread badge and a tip popup; the receiver is registered from initView and
 * unregistered in onDestroyView. The post button runs login, thread-id and verification checks
 * before the discussion window opens. The static delE flag, persisted in shared preferences,
 * filters one named entry out of the list and triggers a reload on resume when it has changed.
 */
package com.ralmetix.medicalimaging.fragment.community;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.core.android.utils.SharedPrefUtil;
import com.ralmetix.medicalimaging.R;
import com.ralmetix.medicalimaging.activity.forum.ForumDetailInviteActivity;
import com.ralmetix.medicalimaging.activity.isearch.ISearchHomeTabSelectActivity;
import com.ralmetix.medicalimaging.app.App;
import com.ralmetix.medicalimaging.bean.isearch.ISearchCommonResponseData;
import com.ralmetix.medicalimaging.bean.isearch.ISearchCommonResponseVo;
import com.ralmetix.medicalimaging.bean.usercenter.UserData;
import com.ralmetix.medicalimaging.fragment.base.BaseFragment;
import com.ralmetix.medicalimaging.inter.ComunityMainInterface;
import com.ralmetix.medicalimaging.inter.impl.ComunityMainInterfaceImpl;
import com.ralmetix.medicalimaging.request.BaseParser;
import com.ralmetix.medicalimaging.request.HttpUtil;
import com.ralmetix.medicalimaging.request.ICallBack;
import com.ralmetix.medicalimaging.request.manager.CommunityRequestParams;
import com.ralmetix.medicalimaging.request.manager.SimpleRequest;
import com.ralmetix.medicalimaging.shareperf.RecordTipsShow;
import com.ralmetix.medicalimaging.utils.Constants;
import com.ralmetix.medicalimaging.utils.DensityUtil;
import com.ralmetix.medicalimaging.utils.Json_U;
import com.ralmetix.medicalimaging.utils.L;
import com.ralmetix.medicalimaging.utils.UMUtil;
import com.ralmetix.medicalimaging.utils.UserUtil;
import com.ralmetix.medicalimaging.utils.controller.JumpUtil;
import com.ralmetix.medicalimaging.utils.posting.PostsUtils;
import com.ralmetix.medicalimaging.widget.BadgeView;
import com.ralmetix.medicalimaging.widget.OutterViewPager;
import com.ralmetix.medicalimaging.widget.PagerSlidingHome;
import com.ralmetix.medicalimaging.widget.ToastView;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class CommunityFragmentV5 extends BaseFragment implements View.OnClickListener{

    /**
     * Server tab entries, replaced on every successful fetch and read by position in getItem and
     * onPageSelected; it must hold at least as many entries as tabs holds titles for those lookups
     * to stay in range.
     */
    private List<ISearchCommonResponseData> mNavList;

    /**
     * Cached child pages: getItem creates each one at most once per field and hands the same
     * instance back on later adapter rebuilds.
     */
    private FragmentCommunityRecommend_v1 fragmentRecommend;
    private FragmentAnswerVote mFragmentAnswerVote;
    private FragmentCommunityHome fragmentFollow;
    private FragmentCommunityHome fragmentYiLianTi;
    private FragmentCommunityHome fragmentSpecialist;
    private FragmentCommunityHome fragmentShare;
    private FragmentCommunityHome fragmentHelp;
    private FragmentCommunityHome mFragmentReward;
    private FragmentCommunityVideo fragmentCommunityVideo;
    private PagerSlidingHome mTabs;
    private OutterViewPager mViewPager;
    private View mView;
    private ImageView iv_photo_post;
    private ImageView iv_text_post;
    private LinearLayout linearProgress;
    private TextView tvMsg;
    private TextView tv_del;

    private CaseDiscussionAdapter caseDiscussionAdapter;
    private BadgeView helpBadgeView;

    /*界面tab切换*/
    private ArrayList<String> tabs = new ArrayList<>();
    /**
     * Mirrors the last value passed to setMenuVisibility.
     */
    private boolean isCurrentFlag = false;
    private PopupWindow popupWindow;
    private RecordTipsShow tipRecoder;
    private ImageView mTips;
    private ImageView mMedicalCooperate;
    private ComunityMainInterface comunityMainInterface;
    /**
     * Starts at 1 and is overwritten with the "code" field of a successful authorityTextVote
     * response.
     */
    private int mStudentFlag = 1;
    private ComunityMainInterfaceImpl eComunityMainInterface;
    /**
     * Loaded from shared preferences in onActivityCreated; when true, getHomeTab drops the entry
     * with the fixed name and clears fragmentYiLianTi.
     */
    public static boolean delE = false;
    /**
     * Holds the delE value that the current tabs were built with, so onResume can tell whether
     * delE has changed since.
     */
    public static boolean shouldrefresh = false;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
         // Kept in mView because initView, which runs later from the network callback, looks up
         // every child view through it.
         mView = inflater.inflate(R.layout.communityfragment_v5, container, false);
         return mView;
    }

    public static CommunityFragmentV5 newInstance() {
        CommunityFragmentV5 fragment = new CommunityFragmentV5();
        return fragment;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Reads the persisted flag with false as the fallback, then aligns shouldrefresh so the
        // first onResume does not trigger a second tab load.
        delE = (Boolean) SharedPrefUtil.getInstance().get(getActivity(), "delE", false);
        shouldrefresh = delE;
        getHomeTab();
        // mTabs is assigned only in initView, so this call returns at its first check until the
        // tab strip has been built.
        initTouchListener();
        eComunityMainInterface = new ComunityMainInterfaceImpl();
        // Both fields point to the same object; the concrete-typed one is kept for its isE check
        // in the receiver.
        comunityMainInterface = eComunityMainInterface;
        //发帖相关参数
        authorityTextVote();
        // The max feeds id is only requested for a logged-in user.
        if (UserData.isLogged(getActivity())) {
            CommunityRequestParams.getMaxFeedsId();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Nothing happens while delE still matches the value used for the current tabs. For
        // example, if delE becomes true while the screen is hidden, the next resume records it,
        // reloads the tabs without the filtered entry and persists true.
        if (shouldrefresh == delE) {

        } else {
            shouldrefresh = delE;
            getHomeTab();
            SharedPrefUtil.getInstance().putBoolean(getActivity(), "delE", delE);
        }
    }

    /**
     * Posts an empty JSON body and handles only responses whose code is "0" and whose data parses
     * into a non-null ISearchCommonResponseVo.
     */
    private  void getHomeTab(){
        SimpleRequest request = new SimpleRequest("/indexnav/nav", new JSONObject(), new BaseParser(), new ICallBack() {
            @Override
            public void onRespose(BaseParser parser) {
                if(TextUtils.equals("0",parser.getCode())){
                    String data = parser.getString();
                    if(!TextUtils.isEmpty(data)){
                        ISearchCommonResponseVo iSearchCommonResponseVo = Json_U.json2Obj(data, ISearchCommonResponseVo.class);
                        if(iSearchCommonResponseVo!=null){
                            // The previous list is kept so it can be put back if the new one is
                            // rejected below.
                            List<ISearchCommonResponseData> oldNavList = mNavList;
                            mNavList = iSearchCommonResponseVo.getNav_list();
                            // Removal goes through the iterator because removing from the list
                            // inside a for-each loop would throw ConcurrentModificationException.
                            if (delE && mNavList != null) {
                                for (Iterator<ISearchCommonResponseData> iterator = mNavList.iterator(); iterator.hasNext();) {
                                    if (TextUtils.equals("医联体", iterator.next().getName())) {
                                        iterator.remove();
                                    }
                                }
                            }
                            // Only a non-null, non-empty list rebuilds the tabs.
                            if(mNavList!=null&&mNavList.size()>0){
                                // Names are collected in a temporary list so that tabs changes
                                // only after every entry has passed the empty-name check.
                                ArrayList<String> names = new ArrayList<>();
                                for(ISearchCommonResponseData iSearchCommonResponseData : mNavList){
                                    String name = iSearchCommonResponseData.getName();
                                    if (TextUtils.isEmpty(name)) {
                                        // An entry with an empty name stops the whole rebuild.
                                        // tabs and mNavList keep their previous contents, and initView
                                        // is not called for this response.
                                        mNavList = oldNavList;
                                        return;
                                    }
                                    names.add(name);
                                }
                                // Clearing the cached page stops getItem from reusing it and makes
                                // initView and the receiver choose the non-delE page indexes.
                                if (delE) {
                                    fragmentYiLianTi = null;
                                }
                                // The same ArrayList instance is cleared and refilled because the
                                // adapter's getCount and getPageTitle, and the tab-select click
                                // handler, all read this field.
                                tabs.clear();
                                tabs.addAll(names);
                                // This always holds here, since the list was non-empty and every
                                // entry contributed one name.
                                if(tabs.size()>=1) {
                                    initView();
                                }
                            }
                        }
                    }
                }
            }
        });
        // The request is only queued, so the callback above runs after this method has returned.
        HttpUtil.addRequest(request);
    }

    /**
     * Gives every tab view except the first a touch listener that returns false, so the touch is
     * not consumed and normal tab clicks still go through. It does nothing when the strip or its
     * container is missing, or when the container has fewer children than there are titles.
     */
    private void initTouchListener() {
        if (mTabs == null || mTabs.getChildAt(0) == null) {
            return;
        }
        LinearLayout linearLayout = (LinearLayout) mTabs.getChildAt(0);
        if (linearLayout == null || linearLayout.getChildCount() < tabs.size()) {
            return;
        }
        for (int i = 0; i < linearLayout.getChildCount(); i++) {
            if (i != 0) {
                linearLayout.getChildAt(i).setOnTouchListener(new View.OnTouchListener() {
                    @Override
                    public boolean onTouch(View v, MotionEvent event) {
                        return false;
                    }
                });
            }
        }
    }

    /**
     * Runs after every accepted tab load, so it builds a fresh adapter, re-binds the tab strip,
     * re-registers the receiver and creates a new tip popup each time.
     */
    private void initView() {
        //! tab切换
        mView.findViewById(R.id.iv_change_tab).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getActivity(), ISearchHomeTabSelectActivity.class);
                Bundle bundle = new Bundle();
                // The ArrayList of titles goes into the Bundle as a Serializable; the chosen
                // position comes back through onActivityResult.
                bundle.putSerializable("tabs",tabs);
                intent.putExtras(bundle);
                startActivityForResult(intent, ISearchHomeTabSelectActivity.sRequestCode);
            }
        });
        mViewPager = (OutterViewPager) mView.findViewById(R.id.vp);
        // getItemPosition returns POSITION_NONE, so when the data changes the pager treats every
        // page as removed and asks getItem again.
        caseDiscussionAdapter = new CaseDiscussionAdapter(getFragmentManager());
        mViewPager.setAdapter(caseDiscussionAdapter);
        mViewPager.setEnabled(true);
        mTabs = (PagerSlidingHome) mView.findViewById(R.id.pager_tabs);
        mTabs.setShouldExpand(true);
        mTabs.setViewPager(mViewPager);
        // The limit equals the tab count, so with 6 tabs up to 6 pages on each side of the current
        // one stay alive and none is destroyed while swiping.
        mViewPager.setOffscreenPageLimit(tabs.size());
        mTabs.setOnPageChangeListener(pageChangeListener);
        mTabs.firstUpdateTabStyles();

        linearProgress = (LinearLayout) mView.findViewById(R.id.ll_progress);
        tvMsg = (TextView) mView.findViewById(R.id.tv_msg);
        tv_del = (TextView) mView.findViewById(R.id.tv_del);
        tv_del.setOnClickListener(this);
        iv_photo_post = (ImageView) mView.findViewById(R.id.iv_photo_post);
        iv_photo_post.setOnClickListener(this);
        tipRecoder = new RecordTipsShow(getActivity());
        mTips = (ImageView) mView.findViewById(R.id.iv_post_tip);
        mMedicalCooperate = (ImageView) mView.findViewById(R.id.rl_medical_cooperate);
        mMedicalCooperate.setOnClickListener(this);
        // initFilter unregisters before registering, so repeated initView calls leave only one
        // registration.
        initFilter();
        initUpdateTips();
        // Opens page 2 when UserData.isE() holds and fragmentYiLianTi exists, and page 1
        // otherwise. fragmentYiLianTi is non-null only after getItem has built a class_type "9"
        // page and delE has not cleared it since.
        if (UserData.isE() && fragmentYiLianTi != null) {
            mViewPager.setCurrentItem(2);
        } else {
            mViewPager.setCurrentItem(1);
        }
    }



    private void initFilter() {
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction(Constants.COMMUNITY_FILTER_LOAD);
        intentFilter.addAction(Constants.COMMUNITY_UPLOAD_PROGRESS);
        intentFilter.addAction("post_forum_refresh");
        intentFilter.addAction(Constants.LOGIN_SUCESS);
        intentFilter.addAction(Constants.COMMUNITY_CLICK_REFRESH);
        intentFilter.addAction("forum_share_tab");
        intentFilter.addAction(Constants.LOGOUT);
        intentFilter.addAction("commuity_recommand_unread");
        intentFilter.addAction(Constants.COMMUNITY_BAGEVIEW_GONE);
        intentFilter.addAction("commuity_discussion_unread");
        intentFilter.addAction("rec_update_tips");
        // Unregistering first keeps the receiver from being registered twice when initView runs
        // again.
        LocalBroadcastManager.getInstance(App.getContext()).unregisterReceiver(receiver);
        LocalBroadcastManager.getInstance(App.getContext()).registerReceiver(receiver, intentFilter);
    }

    /**
     * Every broadcast first makes sure the badge exists, then branches on the action.
     */
    private BroadcastReceiver receiver = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {
            createHelpBadgeView();
            String action = intent.getAction();
            L.e("onReceive " + action);
            if (TextUtils.equals(Constants.COMMUNITY_UPLOAD_PROGRESS, action)) {
                linearProgress.setVisibility(View.VISIBLE);
                // progress is a fraction, and the int cast truncates it: 0.456 becomes 45 in the
                // message.
                float progress = intent.getFloatExtra("progress", 0);
                tvMsg.setText("正在上传(" + ((int) (progress * 100)) + "%)...");
            } else if (TextUtils.equals(Constants.LOGIN_SUCESS, action) || TextUtils.equals(action, "forum_share_tab") || TextUtils.equals(action, Constants.LOGOUT)) {
                linearProgress.setVisibility(View.GONE);
                getHomeTab();
            } else if (TextUtils.equals("post_forum_refresh", action)) {
                // Picks the page after a post. If UserData.isE() holds and fragmentYiLianTi
                // exists, it picks 0 when eComunityMainInterface.isE() is true and 1 otherwise;
                // every other case picks 0.
                if (UserData.isE()) {
                    if (fragmentYiLianTi != null) {
                        if (eComunityMainInterface.isE()) {
                            mViewPager.setCurrentItem(0);
                        } else {
                            mViewPager.setCurrentItem(1);
                        }
                    } else {
                        mViewPager.setCurrentItem(0);
                    }
                } else {
                    mViewPager.setCurrentItem(0);
                }
                // Only pages that getItem has already created are refreshed.
                if (fragmentFollow != null) {
                    fragmentFollow.pullToRefreshData();
                }
                if (fragmentYiLianTi != null) {
                    fragmentYiLianTi.pullToRefreshData();
                }
                linearProgress.setVisibility(View.GONE);
                // 弹出邀请回复
                if (!Constants.showYaoQing) {
                    String params = intent.getStringExtra("params");
                    if (!TextUtils.isEmpty(params)) {
                        try {
                            JSONObject response = new JSONObject(params).optJSONObject("response");
                            if (response != null) {
                                Intent intents = new Intent(getActivity(), ForumDetailInviteActivity.class);
                                Bundle bundle = new Bundle();
                                String postId = response.optString("post_id");
                                bundle.putString("post_id", postId); // 帖子id
                                bundle.putString("p_uid", UserData.getUid());
                                intents.putExtras(bundle);
                                getActivity().startActivity(intents);
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                }
            } else if (TextUtils.equals(action, Constants.COMMUNITY_CLICK_REFRESH)) {
                extraRefresh();
            } else if (TextUtils.equals(action, "commuity_recommand_unread")) {//tab上的小红点

            } else if (TextUtils.equals(action, Constants.COMMUNITY_BAGEVIEW_GONE)) {
                String type = intent.getStringExtra("type");
            } else if (TextUtils.equals(action, "commuity_discussion_unread")) {
                String follow = intent.getStringExtra("follow");
                // Any value other than "1", including a missing extra, hides the badge.
                if (TextUtils.equals(follow, "1")) {
                    helpBadgeView.show();
                } else {
                    helpBadgeView.hide();
                }
            } else if (TextUtils.equals(action, "rec_update_tips")) {
                // The tip is shown under the tab strip only if it is not already visible, and a
                // delayed task dismisses it after 2000 ms.
                if (popupWindow != null && !popupWindow.isShowing()) {
                    popupWindow.showAsDropDown(mTabs, 0, 0);
                    mTabs.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            popupWindow.dismiss();
                        }
                    }, 2000);
                }
            }
        }
    };

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Acts only when the result code equals ISearchHomeTabSelectActivity.sRequestCode, then
        // selects the returned "position", which defaults to 0.
        if(resultCode == ISearchHomeTabSelectActivity.sRequestCode){
            int extra = data.getIntExtra("position", 0);
            mViewPager.setCurrentItem(extra);
        }
    }

    /**
     * On a "0" response that contains a "response" object, it stores that object's "code" in
     * mStudentFlag; any other outcome leaves the previous value.
     */
    private void authorityTextVote() {
        PostsUtils.authorityTextVote(new ICallBack() {
            @Override
            public void onRespose(BaseParser parser) {
                if (TextUtils.equals(parser.getCode(), "0")) {
                    JSONObject jsonObject = parser.getJsonObject();
                    if (jsonObject != null) {
                        JSONObject response = jsonObject.optJSONObject("response");
                        if (response != null) {
                            mStudentFlag = response.optInt("code");
                        }
                    }
                }
            }
        });
    }

    private ViewPager.OnPageChangeListener pageChangeListener = new ViewPager.OnPageChangeListener() {

        @Override
        public void onPageScrollStateChanged(int state) {
        }

        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        }

        @Override
        public void onPageSelected(int position) {
            // Leaving page 1 closes the tip popup if it is showing.
            if (position != 1) {
                if (popupWindow != null && popupWindow.isShowing()) {
                    popupWindow.dismiss();
                }
            }
            // Every page except the first requests the max feeds id again.
            if (position == 0) {
            } else {
                CommunityRequestParams.getMaxFeedsId();
            }
            // The analytics event is picked by the class_type of the entry at the same position;
            // types outside "1" to "8" log nothing.
            ISearchCommonResponseData iSearchCommonResponseData = mNavList.get(position);
            if(iSearchCommonResponseData!=null){
                String class_type = iSearchCommonResponseData.getClass_type();
                switch (class_type) {
                    case "1":
                        UMUtil.onEvent("MainFoll");
                        break;
                    case "2":
                        UMUtil.onEvent("MainRecom");
                        break;
                    case "3":
                        UMUtil.onEvent("MainExp");
                        break;
                    case "4":
                        UMUtil.onEvent("MainShar");
                        break;
                    case "5":
                        UMUtil.onEvent("MainHelp");
                        break;
                    case "6":
                        UMUtil.onEvent("MainRewa");
                        break;
                    case "7":
                        UMUtil.onEvent("MainVideo");
                        break;
                    case "8":
                        UMUtil.onEvent("MainQues");
                        break;
                    default:
                        break;
                }
            }
        }
    };

    /**
     * Page count and titles come from tabs, and page content comes from the entry at the same
     * index in mNavList.
     */
    private class CaseDiscussionAdapter extends FragmentStatePagerAdapter {
        public CaseDiscussionAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int position) {
            // Types 1, 3, 4, 5, 6 and 9 return a FragmentCommunityHome whose arguments carry that
            // entry's "url". Types 2, 7 and 8 return their own fragment classes without arguments.
            // Any other type, or a null entry, returns null.
            ISearchCommonResponseData iSearchCommonResponseData = mNavList.get(position);
            if (iSearchCommonResponseData != null) {
                String class_type = iSearchCommonResponseData.getClass_type();
                switch (class_type) {
                    case "1":
                        if (fragmentFollow == null){
                            fragmentFollow = FragmentCommunityHome.newInstance();
                        }
                        Bundle bundleFollow = new Bundle();
                        bundleFollow.putString("url" ,iSearchCommonResponseData.getUrl());
                        // A cached instance is given a new Bundle on each call, so it takes the
                        // url of whichever entry now sits at this position.
                        fragmentFollow.setArguments(bundleFollow);
                        return fragmentFollow;
                    case "2":
                        if (fragmentRecommend == null) {
                            fragmentRecommend = FragmentCommunityRecommend_v1.newInstance();
                        }
                        return fragmentRecommend;
                    case "3":
                        if (fragmentSpecialist == null) {
                            fragmentSpecialist = FragmentCommunityHome.newInstance();
                        }
                        Bundle zhuanjia = new Bundle();
                        zhuanjia.putString("url" ,iSearchCommonResponseData.getUrl());
                        fragmentSpecialist.setArguments(zhuanjia);
                        return fragmentSpecialist;
                    case "4":
                        if (fragmentShare == null) {
                            fragmentShare = FragmentCommunityHome.newInstance();
                        }
                        Bundle share = new Bundle();
                        share.putString("url" ,iSearchCommonResponseData.getUrl());
                        fragmentShare.setArguments(share);
                        return fragmentShare;
                    case "5":
                        if (fragmentHelp == null) {
                            fragmentHelp = FragmentCommunityHome.newInstance();
                        }
                        Bundle shareHelp = new Bundle();
                        shareHelp.putString("url" ,iSearchCommonResponseData.getUrl());
                        fragmentHelp.setArguments(shareHelp);
                        return fragmentHelp;
                    case "6":
                        if (mFragmentReward == null) {
                            mFragmentReward = FragmentCommunityHome.newInstance();
                        }
                        Bundle bundleReward = new Bundle();
                        bundleReward.putString("url" ,iSearchCommonResponseData.getUrl());
                        mFragmentReward.setArguments(bundleReward);
                        return mFragmentReward;
                    case "7":
                        if (fragmentCommunityVideo == null) {
                            fragmentCommunityVideo = FragmentCommunityVideo.newInstance();
                        }
                        return fragmentCommunityVideo;
                    case "8":
                        if (mFragmentAnswerVote == null) {
                            mFragmentAnswerVote = FragmentAnswerVote.newInstance();
                        }
                        return mFragmentAnswerVote;
                    case "9":
                        if (fragmentYiLianTi == null) {
                            fragmentYiLianTi = FragmentCommunityHome.newInstance();
                        }
                        Bundle bundleYiLianTi = new Bundle();
                        bundleYiLianTi.putString("url" ,iSearchCommonResponseData.getUrl());
                        fragmentYiLianTi.setArguments(bundleYiLianTi);
                        return fragmentYiLianTi;
                    default:
                        break;
                }
            }
            return null;
        }

        @Override
        public int getCount() {
            return tabs.size();
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return tabs.get(position);
        }

        @Override
        public int getItemPosition(Object object) {
            // Returning POSITION_NONE for every object makes the pager recreate all pages whenever
            // the adapter reports a data change.
            return POSITION_NONE;
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Pairs with the registration in initFilter so broadcasts stop reaching this fragment once
        // its views are gone.
        LocalBroadcastManager.getInstance(App.getContext()).unregisterReceiver(receiver);
    }

    /**
     * The badge is built only once. It goes on tab 1 when UserData.isE() holds and delE is false,
     * otherwise on tab 0, and it is not moved if delE changes later.
     */
    private void createHelpBadgeView() {
        if (helpBadgeView == null) {
            if (UserData.isE() && !delE) {
                helpBadgeView = createBadgeView(1);
            } else {
                helpBadgeView = createBadgeView(0);
            }
        }
    }

    private BadgeView createBadgeView(int index) {
        // The child at the given index of the tab container is cast to TextView; when that index
        // has no child, the result is null.
        TextView targetView = (TextView) mTabs.getTabsContainer().getChildAt(index);
        if (targetView == null) {
            return null;
        }
        BadgeView badgeView = new BadgeView(getActivity(), targetView);
        // The badge is a 6 dp square, placed with 8 dp margins on both axes.
        badgeView.setWidth(DensityUtil.dip2px(6));
        badgeView.setHeight(DensityUtil.dip2px(6));
        badgeView.setBadgePosition(2);
        badgeView.setBadgeMargin(DensityUtil.dip2px(8), DensityUtil.dip2px(8));
        return badgeView;
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()){
            case R.id.tv_del:
                // The tip is hidden and "hide" is saved as the middle value, while the first and
                // third values are carried over from the current record.
                mTips.setVisibility(View.GONE);
                tipRecoder.save(tipRecoder.read().get("first"),
                        "hide",
                        tipRecoder.read().get("third"));
                break;
            case R.id.rl_medical_cooperate:
                // Search opens, and its event is logged, only when the fragment is attached and
                // the login check passes.
                if (getActivity() != null && UserUtil.checkLogin(getActivity())) {
                    JumpUtil.gotoSearch(getActivity());
                    UMUtil.onEvent("MainSear");
                }
                break;
            case R.id.iv_photo_post:
                // The tip is hidden the same way as for tv_del before the login and permission
                // checks start.
                mTips.setVisibility(View.GONE);
                tipRecoder.save(tipRecoder.read().get("first"),
                        "hide",
                        tipRecoder.read().get("third"));
                if(UserUtil.checkLogin(getActivity())){
                    canSendLogic(view.getId());
                }
                break;
            default: break;
        }
    }

    @Override
    public void setMenuVisibility(boolean menuVisible) {
        super.setMenuVisibility(menuVisible);
        // The flag follows the visibility that the host reports for this fragment.
        isCurrentFlag = menuVisible;
    }

    private  void extraRefresh(){
        if(mViewPager==null){
            return;
        }
    }
    /**
     * Status "3" opens the post window, and "2" shows the pending-review message. Any other
     * status, including null, shows the verify-first message and opens the verification screen.
     */
    private void authenPostVerify(int id,String verfyState){
        if(TextUtils.equals(verfyState, "3")){
            popupPost(id);
        }else if(watingAutenticate(verfyState)){
            new ToastView("您的认证信息已经提交，审核通过之后方能发帖。").showCenter();
        }else{
            new ToastView("请先认证，认证之后方能发帖。").showCenter();
            JumpUtil.intentVerifyInfoFragment(getActivity());
        }
    }
    private boolean watingAutenticate(String verfyState){
        return TextUtils.equals(verfyState, "2");
    }
    //! 发帖，需要判断权限
    private void canSendLogic(int viewId){
        // A thread id of "-1" blocks posting with a message; any other id moves on to the
        // verification-status check.
        switch (viewId) {
            case R.id.iv_photo_post:
                if (TextUtils.equals(UserData.getThreadId(), "-1")) {
                    new ToastView("只有认证医师才可以发帖!").showCenter();
                } else {
                    authenPostVerify(viewId,UserData.getVerifyStatus());
                }
                break;
            default: break;
        }
    }
    //发表文章
    private void popupPost(int resId) {
        // A detached fragment has no Activity to host the window, so the method returns without
        // doing anything.
        if (getActivity() == null) {
            return;
        }
        switch (resId) {
            case R.id.iv_photo_post:
                // The discussion window is anchored to the tab strip.
                comunityMainInterface.createDiscussWindow(getActivity(), mTabs);
                break;
            default:
                break;
        }
    }
    /**
     * Builds a full-width popup 40 dp tall and passes true to its constructor to make it
     * focusable; a new one replaces the old one each time initView runs.
     */
    public void initUpdateTips(){
        View view = LayoutInflater.from(getActivity()).inflate(R.layout.main_update_tips, null, false);
        popupWindow = new PopupWindow(view, ViewGroup.LayoutParams.MATCH_PARENT,
                DensityUtil.dip2px(40), true);
        // 实例化一个透明的ColorDrawable
        ColorDrawable dw = new ColorDrawable(0x00000000);
        // 设置弹出窗体的背景
        popupWindow.setBackgroundDrawable(dw);
        // Touches outside the popup are not handled by it, so the popup is closed by the delayed
        // dismiss or by leaving page 1.
        popupWindow.setOutsideTouchable(false);
    }
}
