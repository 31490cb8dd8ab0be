/*
 * Runs the forum screen: a five-tab pager (home, share, help, Q&A, video) whose child fragments
 * are built lazily and cached in fields, a tab strip with a red dot on the help tab, and buttons
 * for search and for a picture-and-text post. Setup happens in onActivityCreated, which builds the
 * views, registers a local broadcast receiver and asks the server whether students may post;
 * onDestroyView unregisters the receiver. Broadcasts drive the upload progress text, tab switches,
 * a refresh of the current tab, badge visibility and a two-second update banner. A post must pass
 * login, thread-id and verification-status checks before the compose window opens, and a
 * logged-out user is held on tab 0.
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
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ralmetix.medicalimaging.R;
import com.ralmetix.medicalimaging.app.App;
import com.ralmetix.medicalimaging.bean.usercenter.UserData;
import com.ralmetix.medicalimaging.fragment.base.BaseFragment;
import com.ralmetix.medicalimaging.inter.ComunityMainInterface;
import com.ralmetix.medicalimaging.inter.impl.ComunityMainInterfaceImpl;
import com.ralmetix.medicalimaging.request.BaseParser;
import com.ralmetix.medicalimaging.request.ICallBack;
import com.ralmetix.medicalimaging.request.manager.CommunityRequestParams;
import com.ralmetix.medicalimaging.shareperf.RecordTipsShow;
import com.ralmetix.medicalimaging.utils.Constants;
import com.ralmetix.medicalimaging.utils.DensityUtil;
import com.ralmetix.medicalimaging.utils.L;
import com.ralmetix.medicalimaging.utils.SpDefaultUtil;
import com.ralmetix.medicalimaging.utils.UMUtil;
import com.ralmetix.medicalimaging.utils.UserUtil;
import com.ralmetix.medicalimaging.utils.controller.JumpUtil;
import com.ralmetix.medicalimaging.utils.posting.PostsUtils;
import com.ralmetix.medicalimaging.widget.BadgeView;
import com.ralmetix.medicalimaging.widget.OutterViewPager;
import com.ralmetix.medicalimaging.widget.PagerSlidingCaseDiscussion;
import com.ralmetix.medicalimaging.widget.StickPushLayout;
import com.ralmetix.medicalimaging.widget.ToastView;

import org.json.JSONObject;

public class CommunityFragmentV4 extends BaseFragment implements View.OnClickListener {

    private View mView;
    private PagerSlidingCaseDiscussion mTabs;
    private OutterViewPager mViewPager;
    private ImageView iv_text_post, iv_photo_post;
    /**
     * The order here fixes each page index (0 home through 4 video); getCount, getPageTitle and
     * the badge index all derive from it.
     */
    private final String[] tabs = {"首页", "分享", "互助", "问答", "视频"};
    private CaseDiscussionAdapter caseDiscussionAdapter;
    private TextView tv_del;
    /**
     * Set from setMenuVisibility with the value the host passes; not read elsewhere in this class.
     */
    private boolean isCurrentFlag = false;
    private BadgeView helpBadgeView;
    /**
     * Built once in initUpdateTips and reused for every update banner.
     */
    private PopupWindow popupWindow;
    private LinearLayout linearProgress;
    private TextView tvMsg;
    private ComunityMainInterface comunityMainInterface;
    private ImageView mTips, mMedicalCooperate;
    private RelativeLayout rl_titlebar;
    private RecordTipsShow tipRecoder; //论坛发帖小图标

    /**
     * The adapter fills these on first getItem and keeps them, so extraRefresh and
     * loginSuccessForward can reach the live pages; each stays null until its page is first built.
     */
    private FragmentCommunityRecommend_v1 fragmentRecommend;
    private FragmentCommunityShare fragmentShare;
    private FragmentCommunityHelp fragmentHelp;
    private FragmentAnswerVote mFragmentAnswerVote;
    private FragmentCommunityVideo fragmentCommunityVideo;
    /**
     * Starts at 1, which forbidStudentPost treats as students allowed, until authorityTextVote's
     * response replaces it.
     */
    private int mStudentFlag = 1;    //全局变量，发帖是否禁言

    /**
     * 刷新服务器得到广播
     */
    private BroadcastReceiver receiver = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {
            // Runs on every broadcast, before dispatch, so the help dot exists when an unread
            // action shows or hides it; if the tab view is not there yet it stays null and is
            // retried on the next broadcast.
            createHelpBadgeView();
            String action = intent.getAction();
            L.e("onReceive " + action);
            if (TextUtils.equals(Constants.COMMUNITY_UPLOAD_PROGRESS, action)) {
                linearProgress.setVisibility(View.VISIBLE);
                // Progress is scaled by 100 and truncated, so 0.375 shows 37%; a missing extra
                // shows 0%.
                float progress = intent.getFloatExtra("progress", 0);
                tvMsg.setText("正在上传(" + (int) (progress * 100) + "%)...");
            } else if (TextUtils.equals("post_forum_refresh", action)) {
                linearProgress.setVisibility(View.GONE);
                // Every posttype, including the default 0, ends on tab 0.
                int postType = intent.getIntExtra("posttype", 0);
                forwordViewPagerItem(postType);
            } else if (TextUtils.equals(Constants.LOGIN_SUCESS, action)) {
                loginSuccessForward();
            } else if (TextUtils.equals(action, Constants.COMMUNITY_CLICK_REFRESH)) {
                extraRefresh();
            } else if (TextUtils.equals(action, "forum_share_tab")) {
                mViewPager.setCurrentItem(0);
            } else if (TextUtils.equals(action, Constants.LOGOUT)) {
                mViewPager.setCurrentItem(0);
            } else if (TextUtils.equals(action, "commuity_recommand_unread")) {
            } else if (TextUtils.equals(action, com.ralmetix.medicalimaging.utils.Constants.COMMUNITY_BAGEVIEW_GONE)) {
                String type = intent.getStringExtra("type");
                // Only the help type changes anything; the share and recommend types are accepted
                // with no effect.
                if (TextUtils.equals(type, "share_unread_status")) {
                } else if (TextUtils.equals(type, "help_unread_status")) {
                    if (null != helpBadgeView) {
                        helpBadgeView.hide();
                    }
                } else if (TextUtils.equals(type, "recommand_unread_status")) {
                }
            } else if (TextUtils.equals(action, "commuity_discussion_unread")) {
                String help_unread_status = intent.getStringExtra("help_unread_status");
                // Exactly "1" shows the dot; any other value, including a missing extra, hides it.
                if (TextUtils.equals(help_unread_status, "1")) {
                    helpBadgeView.show();
                } else {
                    helpBadgeView.hide();
                }
            } else if (TextUtils.equals(action, "rec_update_tips")) {
                // The banner only opens when it has been built and is not already up, so repeated
                // broadcasts do not stack dismiss timers.
                if (null != popupWindow && !popupWindow.isShowing()) {
                    popupWindow.showAsDropDown(mTabs, 0, 0);
                    // The dismiss is posted to the tab strip's handler and fires 2000 ms later.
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

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The inflated root is kept because initView looks up every child view through it.
        mView = inflater.inflate(R.layout.communityfragment_v4, container, false);
        return mView;
    }

    public static CommunityFragmentV4 newInstance() {
        // No arguments are attached; all state is built in onActivityCreated.
        CommunityFragmentV4 fragment = new CommunityFragmentV4();
        return fragment;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // initView must run first: it attaches the pager to the tab strip, which creates the tab
        // views that initTouchListener walks.
        initView();
        initTouchListener();
        comunityMainInterface = new ComunityMainInterfaceImpl();
        // The permission request is asynchronous, so a post tapped before the reply arrives still
        // sees the default mStudentFlag of 1.
        authorityTextVote();
        if (UserData.isLogged(getActivity())) {
            // Only requested for a logged-in user.
            CommunityRequestParams.getMaxFeedsId();    //获取最大的FeedsID
        }
    }

    private void initTouchListener() {
        // Child 0 of the tab strip is the row that holds one view per tab.
        if (null != mTabs && null != mTabs.getChildAt(0)) {
            LinearLayout tabsContainer = (LinearLayout) mTabs.getChildAt(0);
            // The listeners are added only when the row has at least as many children as there are
            // titles, five here.
            if (tabsContainer != null && tabsContainer.getChildCount() >= tabs.length) {
                for (int i = 0; i < tabsContainer.getChildCount(); i++) {
                    //不对“首页”做特殊处理
                    if (i != 0) {
                        tabsContainer.getChildAt(i).setOnTouchListener(new View.OnTouchListener() {
                            @Override
                            public boolean onTouch(View v, MotionEvent event) {
                                // Returning true consumes the touch, so the tab's own selection
                                // never runs while UserUtil.checkLogin reports false; tab 0 gets
                                // no listener and stays reachable.
                                return !UserUtil.checkLogin(getActivity());
                            }
                        });
                    }
                }
            }
        }
    }

    private void initView() {
        mViewPager = (OutterViewPager) mView.findViewById(R.id.vp);
        caseDiscussionAdapter = new CaseDiscussionAdapter(getChildFragmentManager());
        mViewPager.setAdapter(caseDiscussionAdapter);
        // With five pages, a limit of 4 keeps every page alive from any position, so the cached
        // fragments stay attached.
        mViewPager.setOffscreenPageLimit(4);  //当前页面的左右各4个页面
        mViewPager.setEnabled(true);
        mTabs = (PagerSlidingCaseDiscussion) mView.findViewById(R.id.pager_tabs);    //标题
        mTabs.setShouldExpand(true);
        // setViewPager builds the tab views from the adapter's titles, so the touch guards and
        // badge lookup depend on it running first.
        mTabs.setViewPager(mViewPager);
        mTabs.setOnPageChangeListener(pageChangeListener);
        mTabs.firstUpdateTabStyles();
        linearProgress = (LinearLayout) mView.findViewById(R.id.ll_progress);
        tvMsg = (TextView) mView.findViewById(R.id.tv_msg);
        tv_del = (TextView) mView.findViewById(R.id.tv_del);
        tv_del.setOnClickListener(this);
        iv_photo_post = (ImageView) mView.findViewById(R.id.iv_photo_post);
        rl_titlebar = (RelativeLayout) mView.findViewById(R.id.rl_titlebar);
        iv_photo_post.setOnClickListener(this);
        tipRecoder = new RecordTipsShow(getActivity());
        mTips = (ImageView) mView.findViewById(R.id.iv_post_tip);
        mMedicalCooperate = (ImageView) mView.findViewById(R.id.rl_medical_cooperate);
        mMedicalCooperate.setOnClickListener(this);
        // Receiver registration and the banner setup both need the views above.
        initFilter();
        initUpdateTips();
    }

    private void initFilter() {
        IntentFilter filter = new IntentFilter();
        filter.addAction(com.ralmetix.medicalimaging.utils.Constants.COMMUNITY_FILTER_LOAD);
        filter.addAction(com.ralmetix.medicalimaging.utils.Constants.COMMUNITY_UPLOAD_PROGRESS);
        filter.addAction("post_forum_refresh");
        filter.addAction(Constants.LOGIN_SUCESS);
        filter.addAction(Constants.COMMUNITY_CLICK_REFRESH);
        filter.addAction("forum_share_tab");
        filter.addAction(Constants.LOGOUT);
        filter.addAction("commuity_recommand_unread");  //论坛是否有新消息
        //TAB消失调用方法
        filter.addAction(com.ralmetix.medicalimaging.utils.Constants.COMMUNITY_BAGEVIEW_GONE);
        filter.addAction("commuity_discussion_unread");
        filter.addAction("rec_update_tips");
        // Registered with the application context's local manager, the same instance onDestroyView
        // unregisters from, so the receiver lives with this fragment's view.
        LocalBroadcastManager.getInstance(App.getContext()).registerReceiver(receiver, filter);
    }

    /**
     * 发送图文接口，检测验证状态
     */
    private void authorityTextVote() {
        PostsUtils.authorityTextVote(new ICallBack() {

            @Override
            public void onRespose(BaseParser mBaseParser) {
                // Only a response code of "0" updates the flag; any other code leaves the previous
                // value, and the value stored is the "code" field of the nested "response" object.
                if (TextUtils.equals(mBaseParser.getCode(), "0")) {
                    JSONObject jsonObject = mBaseParser.getJsonObject();
                    if (jsonObject != null) {
                        JSONObject jObj = jsonObject.optJSONObject("response");
                        mStudentFlag = jObj.optInt("code");
                    }
                }
            }
        });
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Pairs with initFilter so broadcasts stop reaching views that are gone.
        LocalBroadcastManager.getInstance(App.getContext()).unregisterReceiver(receiver);
    }

    //创建互助标签的小红点
    private void createHelpBadgeView() {
        if (helpBadgeView == null) {
            // Index 5 - 3 = 2, the help tab.
            helpBadgeView = createBadgeView(tabs.length - 3);
        }
    }

    private BadgeView createBadgeView(int badgeItemIndex) {
        // Returns null when the index is past the last tab, which leaves the caller's field null.
        TextView target = (TextView) mTabs.getTabsContainer().getChildAt(badgeItemIndex);
        if (null == target) return null;
        BadgeView badgeView = new BadgeView(getActivity(), target);
        // Draws a 6dp by 6dp dot placed by position 2 with margins of 20dp and 8dp on the tab's
        // text view.
        badgeView.setWidth(DensityUtil.dip2px(6));
        badgeView.setHeight(DensityUtil.dip2px(6));
        badgeView.setBadgePosition(2);
        badgeView.setBadgeMargin(DensityUtil.dip2px(20), DensityUtil.dip2px(8));
        return badgeView;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_del:    //小图标标记
                mTips.setVisibility(View.GONE);
                // Keeps the stored "first" and "third" values and writes "hide" in the middle
                // slot, so the post tip stays hidden on later launches.
                tipRecoder.save(tipRecoder.read().get("first"), "hide", tipRecoder.read().get("third"));
                break;

            case R.id.rl_medical_cooperate:
                // Search opens only for an attached activity with a logged-in user.
                if (getActivity() != null && UserUtil.checkLogin(getActivity())) {    //登录之后才能搜索跳转
                    JumpUtil.gotoSearch(getActivity());
                    UMUtil.onEvent("CommuSear");
                }
                break;
            case R.id.iv_photo_post:     //图文发帖
                mTips.setVisibility(View.GONE);
                tipRecoder.save(tipRecoder.read().get("first"), "hide", tipRecoder.read().get("third"));
                // Hiding the tip happens even when the login check then fails.
                if (UserUtil.checkLogin(this.getActivity())) {
                    canSendLogic(R.id.iv_photo_post);
                }
                break;
        }
    }

    /**
     * 发送成功转换
     */
    private void forwordViewPagerItem(int srcType) {

        // Every source type, listed or not, selects tab 0.
        switch (srcType) {
            case 1:
                mViewPager.setCurrentItem(0);    //首页
                break;
            case 2:
            case 3:
                mViewPager.setCurrentItem(0);
                break;
            default:
                mViewPager.setCurrentItem(0);
                break;
        }
    }

    private void loginSuccessForward() {
        // The first-registration flag defaults to false; both branches select tab 0 and ask the
        // share page, if built, to reload.
        boolean registerFirst = (boolean) SpDefaultUtil.get(com.ralmetix.medicalimaging.utils.Constants.REGISTER_SUC_FIRST, false);
        if (registerFirst) {
            mViewPager.setCurrentItem(0);
            if (null != fragmentShare) {
                fragmentShare.requestData(false);
            }
        } else {
            mViewPager.setCurrentItem(0);
            if (null != fragmentShare) {
                fragmentShare.requestData(false);
            }
        }
    }

    @Override
    public void setMenuVisibility(boolean menuVisible) {
        super.setMenuVisibility(menuVisible);
        // Records the value the host passes.
        isCurrentFlag = menuVisible;
    }

    private void extraRefresh() {
        if (null != mViewPager) {
            int currentItem = mViewPager.getCurrentItem();
            // Only the visible page refreshes; a page whose fragment has not been built yet is
            // skipped.
            switch (currentItem) {
                case 0:    //首页
                    if (null != fragmentRecommend) {
                        fragmentRecommend.pullToRefreshData();
                    }
                    break;
                case 1:    //分享
                    if (null != fragmentShare) {
                        fragmentShare.pullToRefreshData();
                    }
                    break;
                case 2:    //互助
                    if (null != fragmentHelp) {
                        fragmentHelp.pullToRefreshData();
                    }
                    break;
                case 3:    //问答
                    if (null != mFragmentAnswerVote) {
                        mFragmentAnswerVote.pullToRefreshData();
                    }
                    break;
                case 4:    //视频
                    if (null != fragmentCommunityVideo) {
                        fragmentCommunityVideo.pullToRefreshData();
                    }
                    break;
            }
        }
    }

    private class CaseDiscussionAdapter extends FragmentStatePagerAdapter {

        public CaseDiscussionAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return tabs[position];
        }

        @Override
        public int getItemPosition(Object object) {
            // POSITION_NONE makes every page count as changed on notifyDataSetChanged, so the
            // pager asks getItem again, which returns the cached instance.
            return POSITION_NONE;
        }

        @Override
        public Fragment getItem(int position) {
            // Stays null for any position outside 0 to 4, which getCount keeps from being
            // requested.
            BaseFragment result = null;
            switch (position) {
                case 0:    //首页
                    // Each page is created once and then reused, keeping one instance per tab
                    // across rebuilds.
                    if (null == fragmentRecommend) {
                        fragmentRecommend = FragmentCommunityRecommend_v1.newInstance();
                    }
                    result = fragmentRecommend;
                    break;
                case 1:    //分享
                    if (null == fragmentShare) {
                        fragmentShare = FragmentCommunityShare.newInstance();
                    }
                    result = fragmentShare;
                    break;
                case 2:    //互助
                    if (null == fragmentHelp) {
                        fragmentHelp = FragmentCommunityHelp.newInstance();
                    }
                    result = fragmentHelp;
                    break;
                case 3:    //问答
                    if (null == mFragmentAnswerVote) {
                        mFragmentAnswerVote = FragmentAnswerVote.newInstance();
                    }
                    result = mFragmentAnswerVote;
                    break;
                case 4:    //视频
                    if (null == fragmentCommunityVideo) {
                        fragmentCommunityVideo = FragmentCommunityVideo.newInstance();
                    }
                    result = fragmentCommunityVideo;
                    break;
            }
            return result;
        }

        @Override
        public int getCount() {
            return tabs.length;
        }
    }


    /**
     * 用户的认证状态,认证状态：0:未认证 2:等待认证 3:获得认证 5:学生
     */
    private void authenPostVerify(int id, String verifyStatus) {
        // Only status "3" opens the compose window here; any other value, including "5" and null,
        // falls through to the waiting or verify branch.
        if (TextUtils.equals(verifyStatus, "3")) {    //已认证
            popupPost(id);
        } else {
            // Status "2" means the submission is pending, so only a toast is shown.
            if (watingAutenticate(verifyStatus)) { //等待认证
                new ToastView("您的认证信息已经提交，审核通过之后方能发帖。").showCenter();
            } else {
                // Any remaining status shows the verify prompt and opens the verification screen.
                new ToastView("请先认证，认证之后方能发帖。").showCenter();
                JumpUtil.intentVerifyInfoFragment(getActivity());
            }
        }
    }


    /**
     * 用户的认证状态,认证状态：0:未认证 2:等待认证 3:获得认证 5:已认证学生
     */
    private void authenTextVoteVerify(int id, String verifyStatus) {

        // Both "3" and "5" pass the first check; "5" can still be blocked by the student rule.
        if (authenticateSuccess(verifyStatus)) {
            // For example, status "5" with mStudentFlag 0 shows the doctors-only toast, while with
            // mStudentFlag 1 it opens the window.
            if (forbidStudentPost(verifyStatus)) {
                new ToastView("只有认证医师才可以发帖!").showCenter();
            } else {
                popupPost(id);
            }
        } else {
            if (watingAutenticate(verifyStatus)) { //等待认证
                new ToastView("您的认证信息已经提交，审核通过之后方能发帖。").showCenter();
            } else {
                new ToastView("请先认证，认证之后方能发帖。").showCenter();
                JumpUtil.intentVerifyInfoFragment(getActivity());
            }
        }
    }

    /**
     * 是否认证等待状态
     *
     * @param verifyStatus
     * @return
     */
    private boolean watingAutenticate(String verifyStatus) {
        return TextUtils.equals(verifyStatus, "2");
    }

    /**
     * 判断是否允许学生发帖
     *
     * @param verifyStatus
     * @return
     */
    private boolean forbidStudentPost(String verifyStatus) {
        // Blocks only status "5", and only when the server flag is something other than 1.
        return TextUtils.equals(verifyStatus, "5") && mStudentFlag != 1;
    }


    /**
     * 验证是否允许发帖
     */
    private boolean authenticateSuccess(String verifyStatus) {
        // Accepts "3" or "5"; null or any other value fails.
        return TextUtils.equals(verifyStatus, "3") || TextUtils.equals(verifyStatus, "5");
    }

    private void canSendLogic(int id) {
        switch (id) {
            case R.id.iv_photo_post: //发图文帖子
                // A thread id of exactly "-1" stops the post before the verification status is
                // read.
                if (TextUtils.equals(UserData.getThreadId(), "-1")) {
                    new ToastView("只有认证医师才可以发帖!").showCenter();
                } else {
                    authenPostVerify(id, UserData.getVerifyStatus());
                }
                break;
        }
    }

    /**
     * 弹出发帖窗口
     *
     * @param id
     */
    private void popupPost(int id) {
        // Skipped once detached, since the window needs an activity.
        if (getActivity() != null) {
            switch (id) {
                case R.id.iv_photo_post:
                    // The window is anchored to the title bar and driven by the interface built in
                    // onActivityCreated.
                    comunityMainInterface.createDiscussWindow(getActivity(), rl_titlebar);
                    break;
            }
        }
    }


    /**
     * 论坛是否有新消息提示
     */
    public void initUpdateTips() {
        // Uses the activity to inflate, so it relies on running from onActivityCreated while
        // attached.
        View view = LayoutInflater.from(getActivity()).inflate(R.layout.main_update_tips, null, false);
        // Width -1 is MATCH_PARENT; height is 40dp and the window takes focus.
        popupWindow = new PopupWindow(view, -1, DensityUtil.dip2px(40), true);
        // A transparent background is set on the popup window.
        popupWindow.setBackgroundDrawable(new ColorDrawable(0));
        popupWindow.setOutsideTouchable(false);
    }

    private ViewPager.OnPageChangeListener pageChangeListener = new ViewPager.OnPageChangeListener() {

        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        }

        @Override
        public void onPageSelected(int position) {
            //未登录时回到首页
            if (!UserUtil.checkLogin(getActivity())) {
                // Any page change while logged out scrolls back to tab 0, which fires this
                // listener again for position 0.
                mViewPager.setCurrentItem(0, true);
            } else {
                // Leaving for any page except 1 closes an open banner.
                if (position != 1 && null != popupWindow && popupWindow.isShowing()) {
                    popupWindow.dismiss();
                }
                switch (position) {
                    case 0:
                        UMUtil.onEvent("CommuMain");
                        break;
                    case 1:
                        UMUtil.onEvent("CommuShar");
                        break;
                    case 2:
                        // Selecting the help tab clears its red dot.
                        if (null != helpBadgeView) {
                            helpBadgeView.hide();    //选中互助时，消除互助小红点
                        }
                        UMUtil.onEvent("CommuHelp");
                        break;
                    case 3:
                        // Nothing happens, including the event, until the Q&A page has been built.
                        if (null != mFragmentAnswerVote) {    //置顶
                            mFragmentAnswerVote.smoothToTop();
                            // Passes whether the Q&A list is at its top to the outer pager's
                            // setSelfScroll; the listener is set again on each selection.
                            mFragmentAnswerVote.setScrollTopListener(new StickPushLayout.ScrollTopListener() {
                                @Override
                                public void top(boolean top) {
                                    mViewPager.setSelfScroll(top);
                                }
                            });
                            UMUtil.onEvent("CommuQues");
                        }
                        break;
                }
            }
        }

        @Override
        public void onPageScrollStateChanged(int state) {
        }
    };

}
