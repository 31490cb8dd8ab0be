/*
 * Shows the signed-in user's profile page. It has a header with avatar, name, verification and
 * true-name state and follow, fan, point and wallet counts, and below it a two-page pager with the
 * user's forum sections and a paged activity feed. onActivityCreated asks the header presenter for
 * user info. A successful header result saves and shows that info, creates the content and feed
 * presenters, and starts both the section chain and a first feed load. The section handlers
 * request experts, then posts, then replies, then favorites. The favorites handler decides whether
 * page 0 shows its empty view, using counts kept in fields by every earlier step. Local broadcasts
 * re-run the header load or only the favorites step, and pull-up paging appends feed pages tracked
 * by mPage and isLastPage.
 */
package com.ralmetix.medicalimaging.fragment.center.usercenter;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioGroup;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.lidroid.xutils.util.LogUtils;
import com.ralmetix.medicalimaging.R;
import com.ralmetix.medicalimaging.activity.AttentionDetailListActivity;
import com.ralmetix.medicalimaging.activity.IntegrationActivity;
import com.ralmetix.medicalimaging.activity.SpecialTopicFavActivity;
import com.ralmetix.medicalimaging.activity.other.DynamicCommentActivity;
import com.ralmetix.medicalimaging.activity.usercenter.AttentionListActivity_V1;
import com.ralmetix.medicalimaging.activity.usercenter.EditUserInfoActivity;
import com.ralmetix.medicalimaging.activity.usercenter.SettingActivity;
import com.ralmetix.medicalimaging.activity.usercenter.UserCommentsActivity;
import com.ralmetix.medicalimaging.activity.usercenter.UserExpertsActivity;
import com.ralmetix.medicalimaging.activity.usercenter.UserFavoritesActivity;
import com.ralmetix.medicalimaging.activity.usercenter.UserInfoVerifyActivity;
import com.ralmetix.medicalimaging.activity.usercenter.UserThreadsActivity;
import com.ralmetix.medicalimaging.adapter.UserCenterAdapter;
import com.ralmetix.medicalimaging.adapter.forum.CommunityDynamicAdapter;
import com.ralmetix.medicalimaging.adapter.usercenter.UserFavoriteAdapter;
import com.ralmetix.medicalimaging.adapter.usercenter.UserThreadAdapter;
import com.ralmetix.medicalimaging.app.App;
import com.ralmetix.medicalimaging.bean.forum.CommunityDynamicBean;
import com.ralmetix.medicalimaging.bean.usercenter.UserData;
import com.ralmetix.medicalimaging.bean.usercenter.UserInfoBean;
import com.ralmetix.medicalimaging.bean.usercenter.UserInfoDetail;
import com.ralmetix.medicalimaging.fragment.base.BaseFragment;
import com.ralmetix.medicalimaging.fragment.center.usercenter.presenter.UserCenterContentPresenter;
import com.ralmetix.medicalimaging.fragment.center.usercenter.presenter.UserCenterDynamicPresenter;
import com.ralmetix.medicalimaging.fragment.center.usercenter.presenter.UserCenterHeaderPresenter;
import com.ralmetix.medicalimaging.model.UserPostModel;
import com.ralmetix.medicalimaging.parse.CommunityDynamicParser;
import com.ralmetix.medicalimaging.parse.ParseUserInfo;
import com.ralmetix.medicalimaging.parse.UserPostParser;
import com.ralmetix.medicalimaging.request.BaseParser;
import com.ralmetix.medicalimaging.utils.AppUtils;
import com.ralmetix.medicalimaging.utils.ConfigUtil;
import com.ralmetix.medicalimaging.utils.Constants;
import com.ralmetix.medicalimaging.utils.L;
import com.ralmetix.medicalimaging.utils.StringUtil;
import com.ralmetix.medicalimaging.utils.controller.JumpUtil;
import com.ralmetix.medicalimaging.utils.controller.UserBusinessUtils;
import com.ralmetix.medicalimaging.utils.share.Share;
import com.ralmetix.medicalimaging.widget.MyDialog;
import com.ralmetix.medicalimaging.widget.MyGridView;
import com.ralmetix.medicalimaging.widget.PushLayout;
import com.ralmetix.medicalimaging.widget.ToastView;
import com.ralmetix.medicalimaging.widget.pullToRefreshView.PullToRefreshBase;
import com.ralmetix.medicalimaging.widget.pullToRefreshView.PullToRefreshListView;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.List;

/**
 * 个人中心
 *
 * （结构   最上方 头像昵称 关注 粉丝 积分 钱包）
 *  社区    帖子     发帖    回帖    收藏
 */
public class UserCenterFragmentV3 extends BaseFragment implements View.OnClickListener, AdapterView.OnItemClickListener, PullToRefreshBase.OnRefreshListener2, CommunityDynamicAdapter.OnCommentJumpListener, UserCenterContractV3.View {
    public static final String ACTION_REFRESH= "action_refresh";

    /**
     * Set by loadHeaderUI from the saved user data after a successful header load. Click handlers
     * and the section requests read its id and flags, and the true-name and verify clicks do
     * nothing while it is still null.
     */
    private UserInfoDetail mUserInfoDetail;

    private View mView;
    /**
     * A new dialog replaces this on each true-name click. Its button listeners dismiss whichever
     * dialog the field holds when they run.
     */
    private MyDialog dialog;//实名dialog

    private RadioGroup mRadioGroup;
    private ViewPager mViewPager;
    private UserCenterAdapter mUserCenterAdapter;
    private View line;
    /**
     * Pages of the pager, rebuilt by initViewPagerView: index 0 is the forum sections page and
     * index 1 is the feed page.
     */
    private List<View> mViewList = new ArrayList<>(2);

    //title
    private ImageView mSettingView;
    private ImageView mShareView;

    //user header
    private ImageView mUserHeader;
    private TextView mUserName, mUserHospital, mUserThread;
    private TextView mAuthenView;
    private TextView mTrueNameView;

    //top view
    private View mAttentionLayout;
    private TextView mAttentionCount;
    private View mFansLayout;
    private TextView mFansCount;
    private View mIntegrationLayout;
    private TextView mIntegrationCount;
    private View mWalletLayout;
    private TextView mWalletCount;
    private LinearLayout mTopLayout;
    private LinearLayout mBottomLayout;

    private View mQuestionLayout;
    private View mVoteLayout;
    private View mTopicFavLayout;
    private TextView mQuestionTitleView;
    private TextView mVoteTitleView;
    private TextView mTopicFavTitleView;


    /**
     * These three counts come from the header result and are stored before loadHeaderUI runs,
     * because it shows or hides their rows by them. Two of them also take part in the page-0 empty
     * check in showUserFavorite.
     */
    private int mQuestionVoteCount;//拥有的问答投票发布
    private int mFavQuestionVotecount;//问答投票收藏
    private int mTopicFavCount;//专题收藏

    private TextView mDynamicEmptyTextView;
    private PushLayout mPushLayout;
    /**
     * Set by the first pre-draw pass, so PushLayout is initialised once, after the top and bottom
     * layouts have been laid out.
     */
    private boolean mIsDrawed; // 页面第一次显示标识

    /**
     * Set when a feed request returns an empty batch, and cleared only by a mode-0 result that has
     * items. While it is set, a pull-up just ends the footer.
     */
    private boolean isLastPage; //true 则表示已是最后一页,无需加载

    //medical case
    private View mForumLayout;
    private ScrollView mScrollowView;
    private View mMedicalCaseEmptyView;
    private TextView mMedicalEmptyTextView;

    //user comments
    private MyGridView mCommentGridView;
    private TextView mCommentTitleView;
    /**
     * This list is handed to its adapter when the adapter is created and is refilled in place by
     * its result handler, so grid item clicks index the same list the adapter shows. The expert
     * and post lists work the same way.
     */
    private List<UserPostModel> mUserComments = new ArrayList<>();
    private View mUserCommentLay, mUserCommentMore;
    private UserThreadAdapter mCommentAdapter;
    /**
     * Each section count holds the total reported with that section's last successful result. A
     * failed request leaves it as it was, and it feeds both the section title and the page-0 empty
     * check.
     */
    private int mCommentCount;

    //expert threads
    private MyGridView mExpertsGridView;
    private TextView mExpertsTitleView;
    private List<UserPostModel> mUserExperts = new ArrayList<>();
    private View mUserExpertsLay, mExpertsMore;
    private UserThreadAdapter mExpertsAdapter;
    private int mExpertsCount;

    //user threads
    private MyGridView mFatieGridView;
    private TextView mFatieTitleView;
    private List<UserPostModel> mUserFaties = new ArrayList<>();
    private View mUserFatieLay, mFatieMore;
    private UserThreadAdapter mFatieAdapter;
    private int mFatieCount;

    //user collections
    private MyGridView mCollectionGridView;
    private TextView mCollectionTitleView;
    /**
     * Unlike the other section lists, this one is replaced by the parser's list on each favorites
     * result rather than refilled, and loadCollections passes the new list to the adapter.
     */
    private List<UserPostModel> mUserCollections = new ArrayList<>();
    private View mUserCollectionLay, mCollectionMore;
    private UserFavoriteAdapter mCollectionAdapter;
    private int mCollectionCount;

    private PullToRefreshListView mDynamicListView;
    private CommunityDynamicAdapter mDynamicAdapter;
    private View mDynamicLayout;
    /**
     * Holds the feed pages shown so far: a mode-0 result with items clears it first, and a mode-1
     * result appends.
     */
    private List<CommunityDynamicBean> mDynamicList = new ArrayList<>();
    private View mDynamicEmptyView;

    //p层
    UserCenterHeaderPresenter mHeaderPresenter;
    /**
     * The content and feed presenters are made only after a successful header result, so the
     * receiver and the pull-up handler check them for null. The header presenter is made in
     * onActivityCreated or extraFresh.
     */
    UserCenterContentPresenter mContentPresenter;
    UserCenterDynamicPresenter mDynamicPresenter;


    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Only the title bar and header views are bound here. The pager pages are built in
        // onActivityCreated, so presenter callbacks that touch page views need both steps done.
        mView =  inflater.inflate(R.layout.d0_userfragment, container, false);
        initTitleView();
        initUi();
        return mView;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // The pages are built before the first header request, because a successful header result
        // goes on to fill views on these pages.
        initViewPagerView();

        // The presenter outlives a re-created view and is only made when missing.
        if (mHeaderPresenter == null) {
            mHeaderPresenter = new UserCenterHeaderPresenter(this);
        }
        // The first load passes true; every reload elsewhere in this class passes false.
        mHeaderPresenter.requestUserInfo(true);

        // PushLayout needs the top and bottom layouts, which it receives on the first pre-draw
        // pass, after layout. The listener stays registered and returns true, so every draw still
        // goes ahead.
        ViewTreeObserver vto = mTopLayout.getViewTreeObserver();
        vto.addOnPreDrawListener(new ViewTreeObserver.OnPreDrawListener() {
            @Override
            public boolean onPreDraw() {
                if (!mIsDrawed) {
                    mPushLayout.init(mTopLayout, mBottomLayout);
                    mPushLayout.setBottomListView(mScrollowView);
                }
                mIsDrawed = true;
                return true;
            }
        });

        //注册接收本地广播, 动态
        IntentFilter filter = new IntentFilter();
        filter.addAction(Constants.LOGIN_SUCESS);
        filter.addAction(Constants.REFRESH_DISCASE_FAVORITE_ACTION);
        filter.addAction(Constants.REFRESH_ANSWER_VOTE_FAVORITE_ACTION);
        filter.addAction(Constants.REFRESH_TOPC_FAVORITE_ACTION);
        filter.addAction("com.medicallighter.withdraw_balance_refresh");
        // Registered through the local broadcast manager with the application context, so only
        // broadcasts sent inside the app's process arrive.
        LocalBroadcastManager.getInstance(App.getContext()).registerReceiver(receiver,filter);
    }

    @Override
    public void onDestroyView() {
        // Registered again in onActivityCreated when the view is made again.
        LocalBroadcastManager.getInstance(App.getContext()).unregisterReceiver(receiver);
        super.onDestroyView();
    }


    /**
     * 接收广播，刷新个人信息或收藏
     */
    private BroadcastReceiver receiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // When a header reload succeeds, showHeaderData restarts the whole section chain and a
            // mode-0 feed load, so the reload branches refresh more than the header.
            String action = intent.getAction();
            if (TextUtils.equals(action, Constants.LOGIN_SUCESS)) {
                //重新加载
                mHeaderPresenter.requestUserInfo(false);
            } else if (TextUtils.equals(action, Constants.REFRESH_ANSWER_VOTE_FAVORITE_ACTION)) {
                mHeaderPresenter.requestUserInfo(false);
            } else if (TextUtils.equals(action, Constants.REFRESH_TOPC_FAVORITE_ACTION)) {
                mHeaderPresenter.requestUserInfo(false);
            } else if (TextUtils.equals(action, Constants.REFRESH_DISCASE_FAVORITE_ACTION)) {
                // A disease-case favorite change refreshes only the favorites section, which also
                // re-evaluates the page-0 empty state. The other actions reload user info instead.
                // Before a header load has succeeded there is no content presenter yet; that
                // load's chain asks for the favorites itself.
                if (mContentPresenter != null) {
                    mContentPresenter.requestUserFavorite();
                }
            } else if (TextUtils.equals(action, "com.medicallighter.withdraw_balance_refresh")) {//刷新提现
                mHeaderPresenter.requestUserInfo(false);
            }
        }
    };


    /**
     * 切换tab
     */
    private RadioGroup.OnCheckedChangeListener mOnCheckChangeListener = new RadioGroup.OnCheckedChangeListener() {
        @Override
        public void onCheckedChanged(RadioGroup group, int checkedId) {
            // Tab and pager stay in step in both directions: selecting a tab moves the pager here,
            // and a swipe checks the matching tab in onPageSelected, which calls back into this
            // listener with that page already current. Both tabs keep the underline visible.
            switch (checkedId) {
                case R.id.rb_post_center:
                    mViewPager.setCurrentItem(0);
                    line.setVisibility(View.VISIBLE);
                    break;
                case R.id.rb_dynamic_center:
                    mViewPager.setCurrentItem(1);
                    line.setVisibility(View.VISIBLE);
                    break;
            }
        }
    };

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.iv_title_left://分享
                Share share = new Share(getActivity());
                // The share uses message type "4", the share URL, text and icon saved in UserData,
                // and the current uid.
                share.setIMMessageType("4");
                share.setShareUrl(UserData.getShareUrl());
                share.showUserShare(UserData.getShareDesc(), UserData.getShareIcon(), UserData.getUid(App.getContext()));
                break;
            case R.id.iv_title_right://设置
                Intent aIntent = new Intent(getActivity(), SettingActivity.class);
                // This is started from the hosting activity, so its result goes to the activity's
                // onActivityResult rather than to this fragment's.
                getActivity().startActivityForResult(aIntent, ConfigUtil.REQUEST_CODE_LOGINOUT);
                break;
            case R.id.user_header://头像
                Intent editInfoIntent = new Intent(getActivity(), EditUserInfoActivity.class);
                // Started from the fragment, so the result comes back to this fragment's
                // onActivityResult. The avatar and the info area both open this same edit screen.
                startActivityForResult(editInfoIntent, ConfigUtil.REQUEST_CODE_EDITMESSAGE);
                break;
            case R.id.user_info_lay://用户信息
                Intent editInfoIntent1 = new Intent(getActivity(), EditUserInfoActivity.class);
                startActivityForResult(editInfoIntent1, ConfigUtil.REQUEST_CODE_EDITMESSAGE);
                break;
            case R.id.tv_open_truename://实名
                if (mUserInfoDetail != null) {
                    String title;
                    String message;
                    // A flag of "1" means the true name is shown now, so the dialog offers to turn
                    // it off. Any other value, null included, offers to turn it on.
                    if (TextUtils.equals(mUserInfoDetail.getIs_show_truename(), "1")) {
                        title = "取消实名？";
                        message = "您是否需要取消实名，取消实名后，在发帖、评论时将不显示您的真实姓名";
                    } else {
                        title = "确认开启实名？";
                        message = "您已成为实名达人，在发帖、评论时显示您的姓名，彰显您的个人魅力！";
                    }
                    dialog = new MyDialog(getActivity(), title, message);
                    dialog.setNoTitle();
                    dialog.negative.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            dialog.dismiss();
                        }
                    });
                    dialog.positive.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // The positive button sends the opposite of the current flag: with "1"
                            // it sends false, and with "0" it sends true. showOpenTrueName stores
                            // the new flag only when the server reports success.
                            dialog.dismiss();
                            // 开启真实姓名
                            mHeaderPresenter.setOpenTrueName(!(TextUtils.equals(mUserInfoDetail.getIs_show_truename(), "1")));
                        }
                    });

                    dialog.show();
                }

                break;
            case R.id.tv_authenticate://认证
                if (mUserInfoDetail != null) {
                    String status = mUserInfoDetail.getVerified_status();
                    // An empty status does nothing. "1" and "4" open the verification screen, "2"
                    // only asks the user to wait, "3" and "5" report already verified, and any
                    // other value does nothing.
                    if (!TextUtils.isEmpty(status)) {
                        if (TextUtils.equals(status, "1")) {//! 未认证
                            Intent authenIntent = new Intent(getActivity(), UserInfoVerifyActivity.class);
                            getActivity().startActivityForResult(authenIntent, ConfigUtil.REQUEST_CODE_EDITMESSAGE);
                        } else if (TextUtils.equals(status, "2")) {//! 等待认证
                            Toast.makeText(getActivity(), "你的认证信息已提交，请等待审核", Toast.LENGTH_SHORT).show();
                        } else if (TextUtils.equals(status, "3") || TextUtils.equals(status, "5")) {//! 已认证 和认证通过
                            Toast.makeText(getActivity(), "已认证", Toast.LENGTH_SHORT).show();
                        } else if (TextUtils.equals(status, "4")) {//! 认证失败
                            Intent authenIntent = new Intent(getActivity(), UserInfoVerifyActivity.class);
                            getActivity().startActivityForResult(authenIntent, ConfigUtil.REQUEST_CODE_EDITMESSAGE);
                        }

                    }
                }
                break;
            case R.id.ll_attention://关注
                // The following list and the fans list open different screens, with type 1 and
                // type 0 respectively and the current uid from UserData.
                Intent attentionIntent = new Intent(getActivity(), AttentionListActivity_V1.class);
                attentionIntent.putExtra("type", 1);
                attentionIntent.putExtra("uid",  UserData.getUid(getActivity()));
                startActivity(attentionIntent);
                break;
            case R.id.ll_fans://粉丝
                Intent fansIntent = new Intent(getActivity(), AttentionDetailListActivity.class);
                fansIntent.putExtra("type", 0);
                fansIntent.putExtra("uid", UserData.getUid(getActivity()));
                startActivity(fansIntent);
                break;
            case R.id.ll_integration://积分
                Intent integrationIntent = new Intent(getActivity(), IntegrationActivity.class);
                startActivity(integrationIntent);
                break;
            case R.id.ll_wallet:
                JumpUtil.intentUserWalletFragment(getActivity());
                break;
            case R.id.rl_expert_more:// 专家会诊帖更多
                Intent usersEexpertIntent = new Intent(getActivity(), UserExpertsActivity.class);
                startActivity(usersEexpertIntent);
                break;
            case R.id.rl_faties_more:
                // 发帖更多
                Intent userThreadIntent = new Intent(getActivity(), UserThreadsActivity.class);
                userThreadIntent.putExtra("uid", mUserInfoDetail.getId());
                userThreadIntent.putExtra("title", "病例发帖");
                startActivity(userThreadIntent);
                break;
            case R.id.rl_comments_more:// 评论更多
                Intent usersCommentIntent = new Intent(getActivity(), UserCommentsActivity.class);
                usersCommentIntent.putExtra("uid", mUserInfoDetail.getId());
                usersCommentIntent.putExtra("title", "病例回帖");
                startActivity(usersCommentIntent);
                break;
            case R.id.rl_collections_more:// 收藏更多
                Intent userFavoriteIntent = new Intent(getActivity(), UserFavoritesActivity.class);
                userFavoriteIntent.putExtra("uid", mUserInfoDetail.getId());
                startActivity(userFavoriteIntent);
                break;
            case R.id.ll_question_vote_more://问答投票
                JumpUtil.intentToUserAnswerOrVoteAct(getActivity(), UserData.getUid(getActivity()), 4,  "问答投票发布");
                break;
            case R.id.ll_vote_answer_favorite://问答收藏
                JumpUtil.intentUserAnswerVOteFavorite(getActivity(), getString(R.string.title_answervote_favorite));
                break;
            case R.id.ll_topic_fav_more://专题收藏
                Intent topicFavIntent = new Intent(getActivity(), SpecialTopicFavActivity.class);
                startActivity(topicFavIntent);
                break;
        }
    }



    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {

    }

    @Override
    public void OnCommentJump(String feedId, String reply_name, String reply_id, int position) {
        // Opens the comment screen for one feed item. The reply id and reply name are added only
        // when non-empty, so a plain comment carries just the feed id and the list position. The
        // screen is started for a result with request code 100 from this fragment.
        Intent intent = new Intent(getActivity(), DynamicCommentActivity.class);
        intent.putExtra("feed_id", feedId);
        intent.putExtra("position", position);

        if (!TextUtils.isEmpty(reply_id)) {
            intent.putExtra("reply_id", reply_id);
        }
        if (!TextUtils.isEmpty(reply_name)) {
            intent.putExtra("reply_name", reply_name);
        }
        startActivityForResult(intent, 100);
    }

    @Override
    public void onPullDownToRefresh() {
    }

    /**
     * Number of the last feed page shown: it is 1 after a mode-0 result with items and goes up by
     * one after each mode-1 result with items. An empty or failed result leaves it unchanged.
     */
    protected int mPage = 1;
    @Override
    public void onPullUpToRefresh() {
        // Pull-up pages are requested with mode 1 (append) until an empty batch sets isLastPage,
        // and only once a header load has succeeded and made the dynamic presenter; otherwise the
        // footer just ends.
        if (!isLastPage && mDynamicPresenter != null) {
            mDynamicPresenter.requestDynamicData(1, mPage);
        } else {
            // No request goes out on this path, so without this call the pull-up footer would stay
            // in its loading state.
            mDynamicListView.onRefreshComplete();
        }
    }


    // === UI界面 === //
    @Override
    public void dismissProgress() {
        dismissPD();
    }

    @Override
    public void extraFresh() {
        // Closes the progress indicator and reloads the header with false. The header presenter is
        // made here as well if onActivityCreated has not made one yet.
        dismissPD();
        if (mHeaderPresenter == null) {
            mHeaderPresenter = new UserCenterHeaderPresenter(this);
        }
        mHeaderPresenter.requestUserInfo(false);
    }

    @Override
    public void initTitleView() {
        //Title View
        mSettingView = (ImageView) mView.findViewById(R.id.iv_title_right);
        // The right title icon opens settings and the left one shares; both clicks are handled in
        // onClick.
        mSettingView.setVisibility(View.VISIBLE);
        mSettingView.setImageResource(R.drawable.ic_setting);
        mSettingView.setOnClickListener(this);

        mShareView = (ImageView) mView.findViewById(R.id.iv_title_left);
        mShareView.setVisibility(View.VISIBLE);
        mShareView.setImageResource(R.drawable.topic_share);
        mShareView.setOnClickListener(this);

        TextView mTitle = (TextView) mView.findViewById(R.id.tv_title);
        mTitle.setText(R.string.title_user);
    }

    @Override
    public void initUi() {
        //common user center
        mUserHeader = (ImageView) mView.findViewById(R.id.user_header);
        mUserName = (TextView) mView.findViewById(R.id.user_name);
        mUserHospital = (TextView) mView.findViewById(R.id.user_hospital);
        mUserThread = (TextView) mView.findViewById(R.id.user_thread);
        // The verify and true-name labels also act as buttons. Their clicks read mUserInfoDetail
        // and do nothing until a header load has filled it.
        mAuthenView = (TextView) mView.findViewById(R.id.tv_authenticate);
        mTrueNameView = (TextView) mView.findViewById(R.id.tv_open_truename);

        // The avatar and the whole info area open the same edit screen.
        mUserHeader.setOnClickListener(this);
        mAuthenView.setOnClickListener(this);
        mTrueNameView.setOnClickListener(this);

        //tab
        mRadioGroup = (RadioGroup) mView.findViewById(R.id.tab_center);
        mRadioGroup.setOnCheckedChangeListener(mOnCheckChangeListener);

        //top
        mView.findViewById(R.id.user_info_lay).setOnClickListener(this);
        mAttentionLayout = mView.findViewById(R.id.ll_attention);
        mAttentionLayout.setOnClickListener(this);
        mAttentionCount = (TextView) mView.findViewById(R.id.tv_attention);
        mFansLayout = mView.findViewById(R.id.ll_fans);
        mFansLayout.setOnClickListener(this);
        mFansCount = (TextView) mView.findViewById(R.id.tv_fans);
        mIntegrationLayout = mView.findViewById(R.id.ll_integration);
        mIntegrationLayout.setOnClickListener(this);
        mIntegrationCount = (TextView) mView.findViewById(R.id.tv_integration);
        mWalletLayout = mView.findViewById(R.id.ll_wallet);
        mWalletLayout.setOnClickListener(this);
        mWalletCount = (TextView) mView.findViewById(R.id.tv_wallet);

        mPushLayout = (PushLayout) mView.findViewById(R.id.push_layout);
        mTopLayout = (LinearLayout) mView.findViewById(R.id.ll_top);
        mBottomLayout = (LinearLayout) mView.findViewById(R.id.bottom_layout);

        // Underline under the tab group; both tabs set it visible.
        line = mView.findViewById(R.id.line_bottom);
    }

    @Override
    public void initViewPagerView() {
        //ViewPager View
        View mMedicalCaseView = LayoutInflater.from(getActivity()).inflate(R.layout.medical_case_layout, null);
        // Both pages are inflated without a parent, and the pager receives them through mViewList.
        mForumLayout = mMedicalCaseView.findViewById(R.id.forum_layout);
        mScrollowView = (ScrollView) mMedicalCaseView.findViewById(R.id.sv_scrollview);

        mMedicalCaseEmptyView = mMedicalCaseView.findViewById(R.id.empty_view);
        mMedicalEmptyTextView = (TextView) mMedicalCaseView.findViewById(R.id.tv_tips);
        mMedicalEmptyTextView.setText("没找到任何和你相关的内容");

        //title
        mCommentTitleView = (TextView) mMedicalCaseView.findViewById(R.id.comments);
        mFatieTitleView = (TextView) mMedicalCaseView.findViewById(R.id.faties);
        mCollectionTitleView = (TextView) mMedicalCaseView.findViewById(R.id.collections);
        mExpertsTitleView = (TextView) mMedicalCaseView.findViewById(R.id.experts);

        // The grids below are new, so the adapters of an earlier view's grids are made again.
        mCommentAdapter = null;
        mExpertsAdapter = null;
        mFatieAdapter = null;
        mCollectionAdapter = null;

        //user comments
        mUserCommentLay = mMedicalCaseView.findViewById(R.id.user_comment_lay);
        mUserCommentMore = mMedicalCaseView.findViewById(R.id.rl_comments_more);
        mUserCommentMore.setOnClickListener(this);
        mCommentGridView = (MyGridView) mMedicalCaseView.findViewById(R.id.gv_comments);
        mCommentGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The position indexes mUserComments, the same list the comment adapter was
                // created with and refilled in place.
                mContentPresenter.forwardToForumDetail(getActivity(),mUserComments.get(position));
            }
        });

        //expert threads
        mUserExpertsLay = mMedicalCaseView.findViewById(R.id.user_experts_lay);
        mExpertsMore = mMedicalCaseView.findViewById(R.id.rl_expert_more);
        mExpertsMore.setOnClickListener(this);
        mExpertsGridView = (MyGridView) mMedicalCaseView.findViewById(R.id.gv_experts);
        mExpertsGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                mContentPresenter.forwardToForumDetail(getActivity(), mUserExperts.get(position));
            }
        });

        //user faties
        mUserFatieLay = mMedicalCaseView.findViewById(R.id.user_fatie_lay);
        mFatieMore = mMedicalCaseView.findViewById(R.id.rl_faties_more);
        mFatieMore.setOnClickListener(this);
        mFatieGridView = (MyGridView) mMedicalCaseView.findViewById(R.id.gv_faties);
        mFatieGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                mContentPresenter.forwardToForumDetail(getActivity(),mUserFaties.get(position));
            }
        });

        //user collections
        mUserCollectionLay = mMedicalCaseView.findViewById(R.id.user_collection_lay);
        mCollectionMore = mMedicalCaseView.findViewById(R.id.rl_collections_more);
        mCollectionMore.setOnClickListener(this);
        mCollectionGridView = (MyGridView) mMedicalCaseView.findViewById(R.id.gv_collections);
        mCollectionGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // mUserCollections is read at click time, so it matches the list most recently
                // passed to the collection adapter.
                mContentPresenter.forwardToForumFavoriteDetail(getActivity(),mUserCollections.get(position));
            }
        });

        mQuestionLayout = mMedicalCaseView.findViewById(R.id.ll_question_vote_more);
        mQuestionTitleView = (TextView) mMedicalCaseView.findViewById(R.id.tv_question);
        mQuestionLayout.setOnClickListener(this);

        mVoteLayout = mMedicalCaseView.findViewById(R.id.ll_vote_answer_favorite);
        mVoteTitleView = (TextView) mMedicalCaseView.findViewById(R.id.tv_vote);
        mVoteLayout.setOnClickListener(this);

        mTopicFavLayout = mMedicalCaseView.findViewById(R.id.ll_topic_fav_more);
        mTopicFavTitleView = (TextView) mMedicalCaseView.findViewById(R.id.tv_topic_fav);
        mTopicFavLayout.setOnClickListener(this);


        //dynamic
        View mDynamicView = LayoutInflater.from(getActivity()).inflate(R.layout.dynamic_layout, null);
        mDynamicLayout = mDynamicView.findViewById(R.id.ll_dynamic);
        mDynamicEmptyView = mDynamicView.findViewById(R.id.empty_view);
        mDynamicEmptyView.setBackgroundColor(getResources().getColor(R.color.color_bg_white));
        mDynamicEmptyTextView = (TextView) mDynamicView.findViewById(R.id.tv_tips);
        mDynamicEmptyTextView.setText("还没有任何社区动态");
        mDynamicListView = (PullToRefreshListView) mDynamicView.findViewById(R.id.list_dynamic);

        mDynamicAdapter = new CommunityDynamicAdapter(getActivity(), this);
        // Only pull-up is enabled on this list; feed pages come in through onPullUpToRefresh.
        mDynamicListView.setMode(PullToRefreshBase.Mode.PULL_UP_TO_REFRESH);
        mDynamicListView.getRefreshableView().setAdapter(mDynamicAdapter);
        mDynamicListView.getRefreshableView().setOnItemClickListener(this);
        mDynamicListView.setOnRefreshListener(this);

        // Order fixes the page indices: 0 is the medical-case view and 1 is the dynamic view. The
        // tab listener and onPageSelected rely on these indices, so the pages of an earlier view
        // are dropped first: this runs again each time the view is made again.
        mViewList.clear();
        mViewList.add(mMedicalCaseView);
        mViewList.add(mDynamicView);

        mViewPager = (ViewPager) mView.findViewById(R.id.view_pager);
        mUserCenterAdapter = new UserCenterAdapter(mViewList);
        mViewPager.setAdapter(mUserCenterAdapter);

        mViewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                // Points PushLayout at the visible page's scrolling view: the ScrollView on page 0
                // and the feed's inner ListView on page 1. It then checks the matching tab.
                switch (position) {
                    case 0:
                        mPushLayout.setBottomListView(mScrollowView);
                        mRadioGroup.check(R.id.rb_post_center);
                        break;
                    case 1:
                        mPushLayout.setBottomListView(mDynamicListView.getRefreshableView());
                        mRadioGroup.check(R.id.rb_dynamic_center);
                        break;
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
    }

    @Override
    public void showHeaderData(BaseParser parser) {
        // Code "0" marks success. Any other code dismisses the progress indicator and shows the
        // server's tips.
        if (TextUtils.equals(parser.getCode(), "0")) {
            L.e("个人信息:" + parser.getString());

            try {
                // The parsed info is saved first, because loadHeaderUI reads the detail back from
                // UserData rather than from userInfoBean.
                UserInfoBean userInfoBean = ParseUserInfo.parseUserInfo(parser.getString());
                UserData.saveUserDetailInfo(getActivity(), userInfoBean);

                //头部信息
                mFansCount.setText("" + userInfoBean.getFollower_count());
                // Integer counts are joined to "" so that setText receives a CharSequence. Given
                // an int, TextView would look the value up as a string resource id.
                mAttentionCount.setText("" + userInfoBean.getFollowing_count());
                mIntegrationCount.setText(userInfoBean.getUser_info().getJfpoints());
                mWalletCount.setText(StringUtil.decimalFormat(userInfoBean.getUser_info().getWallet_balance()));

                // These are stored before loadHeaderUI, which shows or hides the three extra rows
                // by them.
                mQuestionVoteCount = userInfoBean.getQv_count();
                mFavQuestionVotecount = userInfoBean.getFav_qv_count();
                mTopicFavCount = userInfoBean.getTopic_fav_count();

                loadHeaderUI();

                //加载内容区域 1
                if (mContentPresenter == null) {
                    mContentPresenter = new UserCenterContentPresenter(this);
                }
                // Starts the section chain with the expert threads. Each handler below asks for
                // the next section whether or not its own request succeeded.
                mContentPresenter.requestExpertForum();

                //加载内容区域 2
                if (mDynamicPresenter == null) {
                    mDynamicPresenter = new UserCenterDynamicPresenter(this);
                }
                // Loads the feed in mode 0 with mPage as it stands. A non-empty result clears the
                // list and resets mPage to 1.
                mDynamicPresenter.requestDynamicData(0, mPage);

            } catch (Exception e) {
                // Any exception skips the rest of this step, including the section and feed
                // requests, and only prints the stack trace.
                e.printStackTrace();
            }

        } else {
            dismissProgress();
            ToastView view = new ToastView(parser.getTips());
            view.showCenter();
        }
    }

    private void loadHeaderUI(){
        // Reads the saved detail back. The header, the verify label and the true-name label all
        // use this object.
        mUserInfoDetail = UserData.getUserInfoDetail(getActivity());
        ImageLoader.getInstance().displayImage(mUserInfoDetail.getHead_ico(), mUserHeader, AppUtils.avatorCircleOptions);

        // An empty hospital hides the line instead of leaving a blank row.
        if (TextUtils.isEmpty(mUserInfoDetail.getPractice_hospital())) {
            mUserHospital.setVisibility(View.GONE);
        } else {
            mUserHospital.setText(mUserInfoDetail.getPractice_hospital());
            mUserHospital.setVisibility(View.VISIBLE);
        }
        mUserThread.setText(mUserInfoDetail.getThread_name() + " " + mUserInfoDetail.getPost_title());

        setAuthenStatus(mUserInfoDetail.getVerified_status(), mUserInfoDetail.getThread());
        isShowTrueName();

        // The fans entry is hidden for the uid equal to this literal and shown for every other
        // uid.
        if (TextUtils.equals("31495", UserData.getUid(getActivity()))) {
            mFansLayout.setVisibility(View.GONE);
        } else {
            mFansLayout.setVisibility(View.VISIBLE);
        }

        // Each of the three extra rows is shown only for a positive count, with the count in its
        // title; zero or a negative value hides it. For example, a question/vote count of 3 shows
        // that row with (3) in its title.
        if (mQuestionVoteCount > 0) {
            mQuestionLayout.setVisibility(View.VISIBLE);
            mQuestionTitleView.setText("问答投票发布(" + mQuestionVoteCount + ")");
        } else {
            mQuestionLayout.setVisibility(View.GONE);
        }

        if (mFavQuestionVotecount > 0) {
            mVoteTitleView.setText("问答投票收藏(" + mFavQuestionVotecount + ")");
            mVoteLayout.setVisibility(View.VISIBLE);
        } else {
            mVoteLayout.setVisibility(View.GONE);
        }

        if (mTopicFavCount > 0) {
            mTopicFavLayout.setVisibility(View.VISIBLE);
            mTopicFavTitleView.setText("专题收藏(" + mTopicFavCount + ")");
        } else {
            mTopicFavLayout.setVisibility(View.GONE);
        }
    }

    private void setAuthenStatus(String auth, String thread) {
        // An empty status leaves the label text and icon as they were.
        if (TextUtils.isEmpty(auth)) {
            return;
        }

        Drawable leftDrawable;
        // With thread "-1", status "5" shows the student-verified label and "3" falls to the
        // default not-verified label. With any other thread, "3" shows verified and "5" falls to
        // the default. So status "3" with thread "-1" shows not verified.
        if (TextUtils.equals(thread, "-1")) {
            if (TextUtils.equals(auth, "1")) {//! 未认证
                leftDrawable = getResources().getDrawable(R.drawable.vertify_user_no);
                mAuthenView.setText("未认证");
            } else if (TextUtils.equals(auth, "2")) {//! 等待认证
                leftDrawable = getResources().getDrawable(R.drawable.vertify_user_no);
                mAuthenView.setText("等待审核");
            } else if (TextUtils.equals(auth, "5")) {//! 学生已认证
                leftDrawable = getResources().getDrawable(R.drawable.vertify_suc_icon);
                mAuthenView.setText("学生认证");
            } else if (TextUtils.equals(auth, "4")) {//! 认证失败
                leftDrawable = getResources().getDrawable(R.drawable.vertify_user_no);
                mAuthenView.setText("审核失败");
            } else {
                leftDrawable = getResources().getDrawable(R.drawable.vertify_user_no);
                mAuthenView.setText("未认证");
            }
        } else {
            if (TextUtils.equals(auth, "1")) {//! 未认证
                leftDrawable = getResources().getDrawable(R.drawable.vertify_user_no);
                mAuthenView.setText("未认证");
            } else if (TextUtils.equals(auth, "2")) {//! 等待认证
                leftDrawable = getResources().getDrawable(R.drawable.vertify_user_no);
                mAuthenView.setText("等待审核");
            } else if (TextUtils.equals(auth, "3")) {//! 已认证 3
                leftDrawable = getResources().getDrawable(R.drawable.vertify_suc_icon);
                mAuthenView.setText("已认证");
            } else if (TextUtils.equals(auth, "4")) {//! 认证失败
                leftDrawable = getResources().getDrawable(R.drawable.vertify_user_no);
                mAuthenView.setText("审核失败");
            } else {
                leftDrawable = getResources().getDrawable(R.drawable.vertify_user_no);
                mAuthenView.setText("未认证");
            }
        }

        // Only the left drawable is set, drawn at its intrinsic size.
        mAuthenView.setCompoundDrawablesWithIntrinsicBounds(leftDrawable, null, null, null);
    }

    @Override
    public void showOpenTrueName(BaseParser parser, boolean isOpenTrueName) {
        // On success only the local flag changes and the labels are redrawn; isOpenTrueName is the
        // value the dialog asked for. On failure the flag stays as it was and the server's tips
        // are shown.
        if (TextUtils.equals(parser.getCode(), "0")) {
            LogUtils.e("开启实名：" + parser.getString());

            if (isOpenTrueName) {
                mUserInfoDetail.setIs_show_truename("1");
            } else {
                mUserInfoDetail.setIs_show_truename("0");
            }
            isShowTrueName();
        } else {
            ToastView view = new ToastView(parser.getTips());
            view.showCenter();
        }
    }

    @Override
    public void showUserFavorite(BaseParser parser) {
        // Last step of the section chain; it requests nothing further.
        if (TextUtils.equals(parser.getCode(), "0")) {
            mCollectionCount = ((UserPostParser) parser).getCount();
            mUserCollections = ((UserPostParser) parser).getList();
            loadCollections();

        } else {
            ToastView view = new ToastView(parser.getTips());
            view.showCenter();
        }

        // This check also runs after a failed favorites request, using the previous favorites
        // count. Page 0 shows its empty view only when all six counts checked here are zero. For
        // example, with experts 0, posts 2 and every other count 0, the sections layout is shown.
        if (mExpertsCount == 0 && mFatieCount == 0 && mCommentCount == 0 && mCollectionCount == 0 && mQuestionVoteCount == 0 && mTopicFavCount == 0) {
            mMedicalCaseEmptyView.setVisibility(View.VISIBLE);
            mForumLayout.setVisibility(View.GONE);
        } else {
            mForumLayout.setVisibility(View.VISIBLE);
            mMedicalCaseEmptyView.setVisibility(View.GONE);
        }
    }

    @Override
    public void showDynamicData(BaseParser parser, int mode) {
        // Ends the pull-up footer first, whatever the result.
        mDynamicListView.onRefreshComplete();

        CommunityDynamicParser communityDynamicParser = (CommunityDynamicParser) parser;
        if (TextUtils.equals(parser.getCode(), "0")) {
            LogUtils.d("个人动态：" + parser.getString());
            List<CommunityDynamicBean> beanList = communityDynamicParser.getmCommunityDynamicBeans();
            // A null or empty batch sets isLastPage and leaves both the list and mPage as they
            // were, in either mode.
            if (beanList != null && beanList.size() > 0) {
                // Mode 0 is a fresh load: it drops earlier pages and allows paging again.
                if (mode == 0) {
                    isLastPage = false;
                    mDynamicList.clear();
                }

                // mode 0 shows page 1 and a pull-up the page after mPage, so the next pull-up asks for the one after this.
                mPage = mode == 0 ? 1 : mPage + 1;
                // After a first load, mPage is 1. A pull-up passes 1 and, if it returns items,
                // mPage becomes 2. If the next pull-up returns none, isLastPage stops further
                // requests.
                mDynamicList.addAll(beanList);
                mDynamicAdapter.setList(mDynamicList);
                mDynamicAdapter.notifyDataSetChanged();
            } else {
                isLastPage = true;
            }

        } else {
            // A failed request leaves isLastPage and mPage unchanged, so the next pull-up asks for
            // the same page again.
            new ToastView(getResources().getString(R.string.requesterror)).showCenter();
        }

        // The empty view depends on the accumulated list, not on this batch, so an empty later
        // page keeps the earlier items on screen.
        if (mDynamicList.size() == 0) {
            mDynamicEmptyView.setVisibility(View.VISIBLE);
            mDynamicLayout.setVisibility(View.GONE);
        } else {
            mDynamicEmptyView.setVisibility(View.GONE);
            mDynamicLayout.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void showPostForum(BaseParser parser) {
        if (TextUtils.equals(parser.getCode(), "0")) {
            // Count and list change together. The list is refilled in place, so the grid adapter
            // and the item clicks keep using the same list.
            mFatieCount = ((UserPostParser) parser).getCount();
            ArrayList<UserPostModel> userPosts = ((UserPostParser) parser).getList();
            mUserFaties.clear();
            mUserFaties.addAll(userPosts);
            loadFaties();

        } else {
            ToastView view = new ToastView(parser.getTips());
            view.showCenter();
        }

        // Next step of the chain: replies for the profile id, sent after success and failure
        // alike.
        mContentPresenter.requestCommentsForum(mUserInfoDetail.getId());
    }

    private void loadFaties(){
        // The title shows the count from the parser, not the list size; a count of zero hides the
        // section.
        if (mFatieCount == 0) {
            mUserFatieLay.setVisibility(View.GONE);
        } else {
            mFatieTitleView.setText("病例发帖(" + mFatieCount + ")");
            mUserFatieLay.setVisibility(View.VISIBLE);
        }

        // The adapter is created once per view, on its first result. Later results pass the list
        // again and notify.
        if (mFatieAdapter == null) {
            mFatieAdapter = new UserThreadAdapter(getActivity(), mUserFaties);
            mFatieGridView.setAdapter(mFatieAdapter);
        } else {
            mFatieAdapter.setList(mUserFaties);
            mFatieAdapter.notifyDataSetChanged();
        }
    }

    @Override
    public void showExpertForum(BaseParser parser) {
        if (TextUtils.equals(parser.getCode(), "0")) {
            mExpertsCount = ((UserPostParser) parser).getCount();
            ArrayList<UserPostModel> userComments = ((UserPostParser) parser).getList();
            mUserExperts.clear();
            mUserExperts.addAll(userComments);
            loadExperts();
        } else {
            ToastView view = new ToastView(parser.getTips());
            view.showCenter();
        }

        // Next step of the chain: the user's posts for the profile id, sent after success and
        // failure alike.
        mContentPresenter.requestPostForum(mUserInfoDetail.getId());
    }

    private void loadExperts(){
        if (mExpertsCount == 0) {
            mUserExpertsLay.setVisibility(View.GONE);
        } else {
            mExpertsTitleView.setText("专家会诊帖(" + mExpertsCount + ")");
            mUserExpertsLay.setVisibility(View.VISIBLE);
        }

        // Same once-per-view adapter setup as loadFaties. initViewPagerView clears the adapter, so
        // newly built grids get a new one.
        if (mExpertsAdapter == null) {
            mExpertsAdapter = new UserThreadAdapter(getActivity(), mUserExperts);
            mExpertsGridView.setAdapter(mExpertsAdapter);
        } else {
            mExpertsAdapter.setList(mUserExperts);
            mExpertsAdapter.notifyDataSetChanged();
        }
    }

    @Override
    public void showCommentsForum(BaseParser parser) {
        if (TextUtils.equals(parser.getCode(), "0")) {
            ArrayList<UserPostModel> userComments = ((UserPostParser) parser).getList();
            mCommentCount = ((UserPostParser) parser).getCount();
            mUserComments.clear();
            mUserComments.addAll(userComments);
            loadComments();
        } else {
            ToastView view = new ToastView(parser.getTips());
            view.showCenter();
        }

        // Last request of the chain: the user's favorites.
        mContentPresenter.requestUserFavorite();
    }

    private  void loadComments(){
        if (mCommentCount == 0) {
            mUserCommentLay.setVisibility(View.GONE);
        } else {
            mCommentTitleView.setText("病例回帖(" + mCommentCount + ")");
            mUserCommentLay.setVisibility(View.VISIBLE);
        }

        if (mCommentAdapter == null) {
            mCommentAdapter = new UserThreadAdapter(getActivity(), mUserComments);
            mCommentGridView.setAdapter(mCommentAdapter);
        } else {
            mCommentAdapter.setList(mUserComments);
            mCommentAdapter.notifyDataSetChanged();
        }
    }

    private void loadCollections(){
        // Returns early when the fragment is detached or the parser gave no list, leaving the
        // section's title and visibility as they were. showUserFavorite still runs its empty check
        // afterwards.
        if(getActivity() == null || mUserCollections == null){
            return;
        }
        if (mCollectionCount == 0) {
            mUserCollectionLay.setVisibility(View.GONE);
        } else {
            mCollectionTitleView.setText("病例收藏(" + mCollectionCount + ")");
            mUserCollectionLay.setVisibility(View.VISIBLE);
        }

        if (mCollectionAdapter == null) {
            mCollectionAdapter = new UserFavoriteAdapter(getActivity(), mUserCollections);
            mCollectionGridView.setAdapter(mCollectionAdapter);
        } else {
            mCollectionAdapter.setList(mUserCollections);
            mCollectionAdapter.notifyDataSetChanged();
        }

    }

    private void isShowTrueName() {
        // The admin level is read from the detail saved in UserData and applied to the name view
        // before the name text is set.
        String master = UserData.getUserInfoDetail(getActivity()).getAdmin_level();
        UserBusinessUtils.setMasterInfo(mUserName, master);

        mTrueNameView.setVisibility(View.VISIBLE);
        // Flag "1" shows the true name and offers to close it. Any other value shows the username
        // and offers to open it. The label itself is always made visible first.
        if (TextUtils.equals(mUserInfoDetail.getIs_show_truename(), "1")) {
            mTrueNameView.setText(getResources().getString(R.string.str_close_truename));
            mUserName.setText(mUserInfoDetail.getTruename());
        } else {
            mTrueNameView.setText(getResources().getString(R.string.str_open_truename));
            mUserName.setText(mUserInfoDetail.getUsername());
        }
    }
}
