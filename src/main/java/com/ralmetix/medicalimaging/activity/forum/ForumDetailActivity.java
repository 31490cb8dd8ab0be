/*
 * Shows one forum post with its threaded comments and handles the actions on it: liking,
 * favoriting, sharing, moderating, rewarding and writing comments with attached images, posts,
 * files or citations. Start-up reads the post id from the intent, builds the header and list, then
 * requestData loads the post; its callback fills the header and bottom bars, wires the reward
 * buttons, creates the WriteComment composer and loads the first comment page. Comment rows live
 * in mCommentListResponses, whose indices the reply, delete and answer paths share. Picker results
 * edit the composer in onActivityResult, and broadcasts plus setResult keep the opening list in
 * step.
 */
package com.ralmetix.medicalimaging.activity.forum;

import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.support.v4.content.LocalBroadcastManager;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.text.style.ImageSpan;
import android.view.KeyEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.ralmetix.medicalimaging.R;
import com.ralmetix.medicalimaging.activity.D0_SysMsgCenterActivity;
import com.ralmetix.medicalimaging.activity.ELianTiBingLiActivity;
import com.ralmetix.medicalimaging.activity.filemessage.LocalFileActivity;
import com.ralmetix.medicalimaging.activity.filemessage.bean.FileMsgBean;
import com.ralmetix.medicalimaging.activity.isearch.ISearchHomeSearchActivity;
import com.ralmetix.medicalimaging.activity.isearch.ISearchShuJiaActivityV2;
import com.ralmetix.medicalimaging.adapter.forum.ForumDetailCommentAdapter;
import com.ralmetix.medicalimaging.app.App;
import com.ralmetix.medicalimaging.bean.ObjectBean;
import com.ralmetix.medicalimaging.bean.SubscribeCatetory;
import com.ralmetix.medicalimaging.bean.forum.CommentListResponse;
import com.ralmetix.medicalimaging.bean.forum.IntentReward;
import com.ralmetix.medicalimaging.bean.forum.MyFriendsBean;
import com.ralmetix.medicalimaging.bean.forum.SearchTag;
import com.ralmetix.medicalimaging.bean.forum.ThreadListResponse;
import com.ralmetix.medicalimaging.bean.isearch.ISearchCommonResponseData;
import com.ralmetix.medicalimaging.bean.usercenter.FavoriteBean;
import com.ralmetix.medicalimaging.bean.usercenter.UserData;
import com.ralmetix.medicalimaging.customerview.FollowAuthorView;
import com.ralmetix.medicalimaging.customerview.ShareDialogView;
import com.ralmetix.medicalimaging.customerview.ZhuanFaDialogView;
import com.ralmetix.medicalimaging.inter.ThreadListMenuListener;
import com.ralmetix.medicalimaging.newversion.util.OnListViewScrollListener;
import com.ralmetix.medicalimaging.parse.CommentsParser;
import com.ralmetix.medicalimaging.parse.ParsePostData;
import com.ralmetix.medicalimaging.request.BaseParser;
import com.ralmetix.medicalimaging.request.HttpParams;
import com.ralmetix.medicalimaging.request.HttpUtil;
import com.ralmetix.medicalimaging.request.ICallBack;
import com.ralmetix.medicalimaging.request.MedicalRequest;
import com.ralmetix.medicalimaging.swipeback.BaseSwipeBackActivity;
import com.ralmetix.medicalimaging.utils.AppUtils;
import com.ralmetix.medicalimaging.utils.BitmapUtil;
import com.ralmetix.medicalimaging.utils.ConfigUtil;
import com.ralmetix.medicalimaging.utils.Constants;
import com.ralmetix.medicalimaging.utils.ConstantsNew;
import com.ralmetix.medicalimaging.utils.GsonUtils;
import com.ralmetix.medicalimaging.utils.ISearchUtil;
import com.ralmetix.medicalimaging.utils.L;
import com.ralmetix.medicalimaging.utils.PhotoUtil;
import com.ralmetix.medicalimaging.utils.UMUtil;
import com.ralmetix.medicalimaging.utils.UserUtil;
import com.ralmetix.medicalimaging.utils.controller.JumpUtil;
import com.ralmetix.medicalimaging.utils.controller.UserBusinessUtils;
import com.ralmetix.medicalimaging.utils.posting.PostsUtils;
import com.ralmetix.medicalimaging.utils.share.Share;
import com.ralmetix.medicalimaging.widget.CustomRelativeLayout;
import com.ralmetix.medicalimaging.widget.HuiZhangDialog;
import com.ralmetix.medicalimaging.widget.MyDialog;
import com.ralmetix.medicalimaging.widget.ToastView;
import com.ralmetix.medicalimaging.widget.cropview.DecorateImageActivity;
import com.ralmetix.medicalimaging.widget.dialogsview.AuthorityPopupWindow;
import com.ralmetix.medicalimaging.widget.dialogsview.ReplyPicDialog;
import com.ralmetix.medicalimaging.widget.dialogsview.ReportPopupWindow;
import com.ralmetix.medicalimaging.widget.imagepicker.LocalPhotoActivity;
import com.ralmetix.medicalimaging.widget.imagepicker.PhotoInfo;
import com.ralmetix.medicalimaging.widget.pullToRefreshView.PullToRefreshBase;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.assist.ImageSize;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.scwang.smartrefresh.layout.util.DensityUtil;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Besides the base swipe-back screen, the class receives menu callbacks from the header and
 * adapter (comment, share, favorite, report), the share dialog's confirm callback, the composer's
 * success callback and list item clicks. All of these run on the main thread and read the fields
 * below directly.
 */
public class ForumDetailActivity extends BaseSwipeBackActivity implements ThreadListMenuListener, ShareDialogView.SureClickListener, WriteComment.OnWriteCommentListener, AdapterView.OnItemClickListener {

    /**
     * Matched in onActivityResult together with the "key_content" extra; a reward returned under
     * this code updates reward_type, amount and end time on the post model and redraws the header.
     */
    public static final int REQUEST_REWARD_POST_CODE = 32;

    /**
     * Post model. initData may take it from the "forum_item" extra, and every successful
     * requestData replaces it with the parsed server copy. Most click handlers read it without a
     * null check.
     */
    private ThreadListResponse mThreadListResponse;
    private ForumDetailCommentAdapter mAdapter;

    private View mFavoriteLayout;
    private View mShareLayout;
    private View mCommentLayout;

    private TextView mFavoriteNum;
    private TextView mCommentNum;

    /**
     * Created in the requestData callback, so it is null until the post has loaded; onClickComment
     * returns early in that case and several result branches use it directly.
     */
    private WriteComment mWriteComment;
    /**
     * Set by onWriteSuccess and cleared by the next load-more response that returns rows, which
     * then drops the locally appended comment row when mAddPostion is -2.
     */
    private boolean isAddComment;
    /**
     * The value "1" asks the screen to scroll to the comments once they load, provided the post
     * reports a positive comment count.
     */
    private String isfrom_comment;
    /**
     * Local like state. The like click sets it to true before the request returns, so a second tap
     * shows the already-liked toast; requestZan resets it to false when the server reports a
     * failure.
     */
    private boolean mIsZan;
    private View mReportLayout;
    private View mTabReportLayout;
    private CustomRelativeLayout rl_forumdetail;// 评论，赞，收藏和分享布局
    private ImageView mZanView;
    private TextView mZanCount;
    /**
     * Read from the "post_id" extra in onCreate and overwritten in initData when a "forum_item"
     * extra is present; requestData and loadCommentData send this value.
     */
    private String mPostId;
    /**
     * Flat list of comment rows. Type 0 holds the pinned accepted comment at index 0, type 1 holds
     * ordinary comments and type 2 carries no object. Positions passed to reply and delete
     * handlers are indices into this list.
     */
    private ArrayList<ObjectBean> mCommentListResponses = new ArrayList<ObjectBean>();
    /**
     * True when the signed-in user wrote the post; set in requestData and used to choose between
     * the author's reward controls and the reward totals.
     */
    private boolean mIsMe;
    private ImageView mIvShoucangCount;
    /**
     * Set in requestData when isfrom_comment is "1" and the post has comments; checked after each
     * refreshed first page.
     */
    private boolean needScrollToComment = false;
    private TextView mTvSumPoint;
    private TextView mTabTvSumPoint;
    /**
     * Index of this post in the list that opened the screen, -1 when absent. It is echoed back in
     * the result intent and in the favorite and delete broadcasts so that list can update the
     * right item.
     */
    private int mPosition;
    private ShareDialogView mShareDialogView;
    private ZhuanFaDialogView mZhuanFaDialogView;
    /**
     * "push" makes finish open the message center and requestData send is_push; "scheme" makes
     * finish open the main screen; other values return a favorite result instead.
     */
    private String mFromType;
    private TextView mTitleTextView;
    private ImageView mBackArrow;
    private ImageView ivTitleRight;
    /**
     * Copied from the loaded post. The value "7" changes the reward labels and, unless mCanEdit is
     * "1", blocks commenting and sharing with a notice.
     */
    private String mPostTypeExtend;
    private TextView mTabZanCount;
    private ImageView mTabZanView;
    private TextView mTabFavoriteNum;
    private TextView mTabCommentNum;
    private ImageView mIvRewardImg;
    private ImageView mTabIvRewardImg;
    private LinearLayout mLlZhanweiCommentLayout;
    private LinearLayout mLlBottomView;
    private TextView tv_comment_count;
    private MyDialog dialog;
    private boolean mYinyong;
    private RelativeLayout mRlYinyong;
    private TextView mTvYinyong;
    /**
     * Citation data for this post; initData marks it as coming from a post and registers it with
     * ISearchUtil, and setResultData fills its id and image once the post loads.
     */
    private ISearchCommonResponseData mISearchCommonResponseData;
    /**
     * Holds the span of the last cropped image inserted into the composer, so the next crop result
     * can find and cut that span out of the text before inserting a new one.
     */
    private SpannableString spannableString;
    /**
     * Only the post-content request is kept in a field, which is why it is the request onDestroy
     * cancels; the other requests are locals.
     */
    private MedicalRequest medicalRequest;
    private ImageView mIvAuthenTitle;
    private ImageView mIvHuizhangTitle;
    private ImageView mUserIconTitle;
    private ImageView mIvLevelTitle;
    private TextView mUserNameTitle;
    private TextView mUserThreadTitle;
    private FollowAuthorView mFavFollowViewTitle;
    private String mCanEdit;
    /**
     * Sort order sent as "order_by". The adapter's sort callbacks switch it between "commentup",
     * "asc" and "desc", and load-more reuses it so later pages follow the chosen order.
     */
    private String orderBy = "commentup";


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.ralmetix_forum_detail_layout);
        Intent intent = getIntent();
        // Created before initData, which writes flags into it and registers it with ISearchUtil.
        mISearchCommonResponseData = new ISearchCommonResponseData();
        if (intent != null) {
            mFromType = intent.getStringExtra("fromType");
            mPostId = intent.getStringExtra("post_id");
        }

        // initUI builds the list, header and adapter that the requestData callback writes into, so
        // it must run first; initData may still replace mPostId before requestData sends it.
        initUI();
        initData();
        requestData();
    }

    @Override
    protected void onResume() {
        UMUtil.onPageStart("post_detail_view");
        // Invitation and referral data are requested again on every resume, so changes made on
        // other screens appear when the user comes back.
        if (mForumDetailHeader != null) {
            mForumDetailHeader.requestEInvitedData();
            mForumDetailHeader.requestEZhuanZhenData();
        }
        // sIsYinYonging and sYinYongData are static fields filled by the search screens that
        // doSelectFromISearch opens. The flag is cleared before use and clearYinYongData runs
        // afterwards, so one pending citation is inserted at most once.
        if (ISearchUtil.sIsYinYonging) {
            if (ISearchUtil.sYinYongData != null) {
                String class_type = ISearchUtil.sYinYongData.getClass_type();
                String pipe_id = ISearchUtil.sYinYongData.getPipe_id();
                String url = ISearchUtil.sYinYongData.getUrl();
                String name = ISearchUtil.sYinYongData.getName();
                ISearchUtil.sIsYinYonging = false;
                // When the citation has no url, its info text is used in its place.
                if (TextUtils.isEmpty(url)) {
                    url = ISearchUtil.sYinYongData.getInfo();
                }
                boolean isFromTieZi = ISearchUtil.sYinYongData.isFromTieZi();
                boolean isFromVideo = ISearchUtil.sYinYongData.isVideo();
                // A citation that points at a post becomes an image span through
                // addFeedToWriteComment; other citations are appended as blue link text.
                if (isFromTieZi) {
                    addFeedToWriteComment(pipe_id, url);
                } else {
                    // Before the post has loaded there is no composer, so a non-post citation is
                    // discarded while the shared data is still cleared below.
                    if (mWriteComment != null) {
                        String address;
                        // Videos get a type 7 address with only the id; other citations get a type
                        // 12 address with class type, id, name and url, and the replace turns
                        // every space in the whole address into %20, so a name "a b" is sent as
                        // "a%20b".
                        if (isFromVideo) {
                            address = "medical-lighter://type=" + 7 + "&did=" + pipe_id;
                        } else {
                            address = ("medical-lighter://type=" + 12 + "&class_type=" + class_type + "&pipe_id=" + pipe_id + "&name=" + name + "&url=" + url).replace(" ", "%20");
                        }
                        SpannableString spanString = new SpannableString(address);
                        ForegroundColorSpan span = new ForegroundColorSpan(Color.BLUE);
                        // SPAN_EXCLUSIVE_EXCLUSIVE keeps text typed right after the link out of
                        // the blue span, and the three spaces appended next separate the link from
                        // what follows.
                        spanString.setSpan(span, 0, address.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                        mWriteComment.mEditText.append(spanString);
                        mWriteComment.mEditText.append("   ");
                    }
                }
            }
            ISearchUtil.clearYinYongData();
        }
        super.onResume();
    }

    @Override
    protected void onPause() {
        UMUtil.onPageEnd("post_detail_view");
        super.onPause();
        // Hides the soft keyboard when the screen loses focus so it does not stay open over the
        // next screen.
        AppUtils.hideKeyboard(this, mListView);
    }

    /**
     * Set to -2 by addComment when a top-level comment is appended locally; the next load-more
     * page then removes that last row and resets this to 0.
     */
    private int mAddPostion = 0;
    /**
     * Voice comments are offered only on posts of post_type 1 and only when the signed-in user's
     * is_expert flag is "1"; the result is passed to the WriteComment constructor.
     */
    private boolean isVoiceAble() {
        boolean isVoiceAble = false;
        if (mThreadListResponse.getPost_type() == 1) {//专家
            String isExpert = UserData.getUserInfoDetail(getApplicationContext()).getIs_expert();
            isVoiceAble = "1".equals(isExpert);
        }
        return isVoiceAble;
    }

    @Override
    protected void initUI() {
        super.initUI();
        // -1 when the opener passed no position.
        mPosition = getIntent().getIntExtra("position", -1);
        mListView.setOnItemClickListener(this);
        initTitle();
        mForumDetailHeader = new ForumDetailHeader(this);
        mForumDetailHeader.setForumDetailHeaderListener(mForumDetailHeaderListener);
        mForumDetailHeader.setmThreadListMenuListener(this);
        // The header is added before setAdapter further down; older Android versions reject
        // addHeaderView once a ListView has an adapter. The header and other leading rows shift
        // list positions, which onItemClick offsets.
        mListView.addHeaderView(mForumDetailHeader.getHeaderView(mListView));

        // The header's own action views share this activity's onClick, so the switch there handles
        // header ids and bottom-bar ids together.
        mForumDetailHeader.mFavoriteLayout.setOnClickListener(this);
        mForumDetailHeader.mShareLayout.setOnClickListener(this);
        mForumDetailHeader.mCommentLayout.setOnClickListener(this);
        mForumDetailHeader.mReportLayout.setOnClickListener(this);
        rl_forumdetail = (CustomRelativeLayout) findViewById(R.id.rl_forumdetail);
        // The bottom bar exists twice, with plain ids and "tab_" ids; counts, icons and labels are
        // written to both copies so they show the same values.
        mCommentNum = (TextView) findViewById(R.id.comment_num);
        mTabCommentNum = (TextView) findViewById(R.id.tab_comment_num);
        tv_comment_count = (TextView) findViewById(R.id.tv_comment_count);

        mFavoriteNum = (TextView) findViewById(R.id.favorite_num);
        mTabFavoriteNum = (TextView) findViewById(R.id.tab_favorite_num);
        mTabZanCount = (TextView)findViewById(R.id.tab_zan_count);
        mZanCount = (TextView)findViewById(R.id.zan_count);
        mTabZanView = (ImageView)findViewById(R.id.tab_zan_view);
        mZanView = (ImageView)findViewById(R.id.zan_view);
        mShareLayout = findViewById(R.id.tab_share_layout);
        mCommentLayout = findViewById(R.id.tab_comment_layout);
        mLlZhanweiCommentLayout = (LinearLayout) findViewById(R.id.ll_zhanwei_comment_layout);
        findViewById(R.id.tv_bottom_comment_layout).setOnClickListener(this);
        findViewById(R.id.iv_comment_count).setOnClickListener(this);
        findViewById(R.id.iv_bottom_share_img).setOnClickListener(this);
        mFavoriteLayout = findViewById(R.id.tab_favorite_layout);
        mIvShoucangCount = (ImageView)findViewById(R.id.iv_shoucang_count);
        mIvShoucangCount.setOnClickListener(this);
        mTvSumPoint = (TextView) findViewById(R.id.tv_sum_point);
        mTabTvSumPoint = (TextView) findViewById(R.id.tab_tv_sum_point);
        mIvRewardImg = (ImageView) findViewById(R.id.iv_reward_img);
        mTabIvRewardImg = (ImageView) findViewById(R.id.tab_iv_reward_img);
        mReportLayout = findViewById(R.id.tab_report_layout);
        mTabReportLayout = findViewById(R.id.report_layout);

        mShareLayout.setOnClickListener(this);
        mCommentLayout.setOnClickListener(this);
        mFavoriteLayout.setOnClickListener(this);
        mReportLayout.setOnClickListener(this);

        mAdapter = new ForumDetailCommentAdapter(this);
        mListView.setAdapter(mAdapter);

        // Each sort option stores its order, shows a blocking progress dialog and reloads from
        // page 1 (mode 0); the response callback dismisses the progress dialog.
        mAdapter.setOnSortRefreshListener(new ForumDetailCommentAdapter.OnSortRefreshListener() {
            @Override
            public void onRefreshZan() {
                orderBy = "commentup";
                showProgress(R.string.hold_on,false);
                loadCommentData(mPostId, orderBy, 0);
            }

            @Override
            public void onRefreshOld() {
                orderBy = "asc";
                showProgress(R.string.hold_on,false);
                loadCommentData(mPostId, orderBy, 0);
            }

            @Override
            public void onRefreshNew() {
                orderBy = "desc";
                showProgress(R.string.hold_on,false);
                loadCommentData(mPostId, orderBy, 0);
            }
        });

        // App-internal refresh actions arrive through LocalBroadcastManager, which delivers only
        // broadcasts sent through it; the extra system registration below is what delivers headset
        // plug events. onDestroy undoes both registrations.
        IntentFilter filter = new IntentFilter();
        filter.addAction("buchong_forum_refresh");
        filter.addAction("modifytag_forum_refresh");
        filter.addAction("forum_update_category_refresh");
        filter.addAction("forum_update_invite_friend");
        filter.addAction(android.media.AudioManager.ACTION_HEADSET_PLUG);
        filter.addAction("com.medicallighter.postexchanged");
        LocalBroadcastManager.getInstance(App.getContext()).registerReceiver((receiver),
                filter);
        registerReceiver(receiver, new IntentFilter(android.media.AudioManager.ACTION_HEADSET_PLUG));

        initUserTitle();
        final View userTitle = findViewById(R.id.ll_user_title_up);
        mListView.setOnScrollListener(new OnListViewScrollListener() {

            @Override
            public void scrollY(int scrolledY) {
                // The compact author bar replaces the title once the list has scrolled 80 dp; on a
                // density-2 screen that is 160 px, so a scroll of 100 px still shows the plain
                // title.
                if (scrolledY < DensityUtil.dp2px(80)) {
                    userTitle.setVisibility(View.GONE);
                    mTitleTextView.setVisibility(View.VISIBLE);
                } else {
                    userTitle.setVisibility(View.VISIBLE);
                    mTitleTextView.setVisibility(View.GONE);
                }
            }
        });
        userTitle.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opens the author's profile only for a logged-in user and a post with a known
                // author id.
                if (UserUtil.checkLogin() && !TextUtils.isEmpty(mThreadListResponse.getAuthor_id())) {
                    JumpUtil.startOtherUserCenterActivity(ForumDetailActivity.this, mThreadListResponse.getAuthor_id());
                }
            }
        });

    }

    private void initUserTitle() {
        mUserIconTitle = (ImageView) findViewById(R.id.user_icon_title);
        mIvHuizhangTitle = (ImageView)findViewById(R.id.iv_huizhang_title);
        mIvAuthenTitle = (ImageView)findViewById(R.id.iv_authen_title);
        mUserNameTitle = (TextView)findViewById(R.id.user_name_title);
        mIvLevelTitle = (ImageView)findViewById(R.id.iv_level_title);
        mUserThreadTitle = (TextView) findViewById(R.id.user_thread_title);
        mFavFollowViewTitle = (FollowAuthorView) findViewById(R.id.fav_follow_view_title);
    }

    /**
     * Every exit path, including the back arrow, the back key and post deletion, passes through
     * here.
     */
    @Override
    public void finish() {
        if (mAdapter != null) {
            // Stops any comment voice playback before the screen goes away.
            mAdapter.releaseVoice();
        }
        // Screens opened from a push or a link have no list to return to, so they open the message
        // center or the main screen instead of setting a favorite result.
        if (TextUtils.equals(mFromType, "push")) {
            Intent intent = new Intent(this, D0_SysMsgCenterActivity.class);
            intent.putExtra("checked", "1");
            intent.putExtra("mFromType", "push");
            startActivity(intent);
        } else if(TextUtils.equals(mFromType, "scheme")) {
            startActivity(JumpUtil.getIntentMain(this,1));
        } else {
            // The state comes from the favorite button's selection and the shown count, so the
            // result reflects any favorite change made while the screen was open.
            String favoriteState = mFavoriteLayout.isSelected() ? "1" : "0";
            String count = String.valueOf(mFavoriteNum.getText());
            saveFavoriteState(mPosition, favoriteState, count);
        }
        super.finish();
    }

    /**
     * Fills the citation data for this post. Types 4 and 5 use bundled drawables. Every other type
     * takes the first entry of post_imgs, or none when the post has no pictures.
     */
    private void setResultData(ThreadListResponse model) {
        String postTypeExtend = model.getPost_type_extend();
        String url;
        if (!TextUtils.equals(postTypeExtend, "5") && !TextUtils.equals(postTypeExtend, "4")) {
            url = model.getPost_imgs().isEmpty() ? "" : model.getPost_imgs().get(0);
        } else {
            if (TextUtils.equals("4", postTypeExtend))
                url = "drawable://2130838177";
            else
                url = "drawable://2130838309";
        }
        // These values, with the flags set in initData, are what ISearchUtil.initYinYongPart
        // receives in requestData.
        mISearchCommonResponseData.setPipe_id(model.getId());
        mISearchCommonResponseData.setUrl(url);
    }

    @Override
    protected void onDestroy() {
        // The receiver is unregistered from both the local manager and the system, matching the
        // two registrations in initUI.
        super.onDestroy();
        if (medicalRequest != null) {
            medicalRequest.cancel();
        }
        LocalBroadcastManager.getInstance(this).unregisterReceiver(receiver);
        unregisterReceiver(receiver);
    }

    private void initTitle() {
        mTitleTextView = (TextView) findViewById(R.id.tv_title);
        mBackArrow = (ImageView) findViewById(R.id.iv_title_left);
        ivTitleRight = (ImageView) findViewById(R.id.iv_title_right);
        // The right title icon opens the share dialog through onClick.
        ivTitleRight.setOnClickListener(this);
        mBackArrow.setVisibility(View.VISIBLE);
        mBackArrow.setOnClickListener(this);
        mTitleTextView.setText("病例详情");
    }

    private void initData() {
        // The "forum_item" extra is optional; without it mThreadListResponse stays null until
        // requestData succeeds, and mPostId keeps the "post_id" extra.
        mThreadListResponse = (ThreadListResponse) getIntent().getSerializableExtra("forum_item");
        if (mThreadListResponse != null) {
            mPostId = mThreadListResponse.getId();
        }
        isfrom_comment = getIntent().getStringExtra("isfrom_comment");
        mLlBottomView = (LinearLayout) findViewById(R.id.ll_bottom_view);
        mRlYinyong = (RelativeLayout) findViewById(R.id.rl_yinyong);
        mTvYinyong = (TextView) findViewById(R.id.tv_yinyong);
        // ISSHOWYINYONG decides whether the citation bar is shown; the data is then marked as
        // coming from a post before registration with ISearchUtil.
        mYinyong = getIntent().getBooleanExtra(ISearchUtil.ISSHOWYINYONG, false);
        mISearchCommonResponseData.setShowYinYong(mYinyong);
        mISearchCommonResponseData.setIsFromTieZi(true);
        ISearchUtil.addYinYongActivities(this, mISearchCommonResponseData);
    }

    /**
     * Runs after each successful post load and copies counts and states from mThreadListResponse
     * into the header and both bottom bars.
     */
    private void refreshHeaderData() {
        if (mForumDetailHeader != null) {
            mForumDetailHeader.updateHeaderView(mThreadListResponse, mIsMe);
        }
        String comment_count = mThreadListResponse.getComment_count();
        mCommentNum.setText(comment_count);
        // The comment badge is hidden for an empty count or "0"; a count of "12" shows the badge
        // with 12.
        if (!TextUtils.isEmpty(comment_count)&&!comment_count.equals("0")) {
                tv_comment_count.setText(comment_count);
            tv_comment_count.setVisibility(View.VISIBLE);
        }else{
            tv_comment_count.setVisibility(View.GONE);
        }
        mFavoriteNum.setText(mThreadListResponse.getFavorite_count());
        mTabFavoriteNum.setText(mThreadListResponse.getFavorite_count());
        // For the author, initAfferAeward has already written a reward label into these views, so
        // the point totals are written only for other users.
        if (!mIsMe) {
            mTabTvSumPoint.setText(mThreadListResponse.getSum_point());
            mTvSumPoint.setText(mThreadListResponse.getSum_point());
        }

        // Posts of type "7" show the reward money instead of points, for the author as well.
        if (TextUtils.equals("7", mPostTypeExtend)) {
            mTabTvSumPoint.setText(mThreadListResponse.getRewardMoney());
            mTvSumPoint.setText(mThreadListResponse.getRewardMoney());
        }

        // Only the exact string "1" counts as favorited; null or any other value clears the
        // selection.
        boolean selected = getFavoriteStatus(mThreadListResponse.getFavorite_status());
        L.e("selected "+selected);
        mFavoriteLayout.setSelected(selected);
        mForumDetailHeader.mFavoriteLayout.setSelected(selected);
        setShouCangSelect(selected);

        String zan_count = mThreadListResponse.getZan_count();
        mTabZanCount.setText(zan_count);
        mZanCount.setText(zan_count);
        // The style methods also play the like animation, so it runs on each refresh whether or
        // not the post is liked.
        mIsZan = mThreadListResponse.is_zan();
        if(mIsZan){
            initZanStyle();
        }else {
            initCancleZanStyle();
        }
    }

    private void setShouCangSelect(boolean selected) {
        if (selected) {
            mIvShoucangCount.setImageResource(R.drawable.new_love_tabbar1);
        }else {
            mIvShoucangCount.setImageResource(R.drawable.new_love_tabbar);
        }
    }

    /**
     * Null-safe through TextUtils.equals: a missing status returns false.
     */
    boolean getFavoriteStatus(String status) {
        return TextUtils.equals(status, "1");
    }


    /**
     * Page number of the last requested comment page. Mode 0 resets it to 1, mode 1 increments it
     * before the request and a failure code rolls it back, so page 3 becomes 4 and returns to 3 if
     * that request fails.
     */
    int page = 1;

    /**
     * Fetches one page of 20 comments in tree form. Mode 0 rebuilds mCommentListResponses and
     * hands it to the adapter; mode 1 appends a page.
     */
    private void loadCommentData(String post_id,String orderBy,final int mode) {
        if (mode == 0) {
            page = 1;
        } else {
            ++page;
        }
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("post_id",mPostId);
            jsonObject.put("page",String.valueOf(page));//页码
            // An empty order is left out of the request rather than sent as an empty value.
            if (!TextUtils.isEmpty(orderBy)){
                jsonObject.put("order_by",orderBy);
            }
            jsonObject.put("page_size","20");
            jsonObject.put("is_tree","1");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        MedicalRequest medicalRequest = new MedicalRequest<>(ConstantsNew.BASE_URL + "forum/comment/get_comment_list",
                HttpParams.getRequestJsonString("forum/comment/get_comment_list",jsonObject), new CommentsParser(), new ICallBack() {
            @Override
            public void onRespose(final BaseParser bparser) {
                // The progress dialog and the pull-to-refresh indicator are cleared for every
                // response, success or failure.
                dismissPd();
                onRefreshComplete();
                if ("0".equals(bparser.getCode())) {
                    L.d("评论"+bparser.getString());
                    List<CommentListResponse> commentListResponses = ((CommentsParser) bparser).getCommentList();
                    // On refresh the first comment decides the layout. An accepted first comment
                    // becomes a type 0 row followed by an empty type 2 row; otherwise the type 2
                    // row comes first. So [A accepted, B] gives [0:A, 2, 1:B] and [B, C] gives [2,
                    // 1:B, 1:C]; an empty page gives an empty list with no type 2 row.
                    if (mode == 0) {//刷新
                        mCommentListResponses.clear();
                        for (int i = 0; i < commentListResponses.size(); i++) {
                            CommentListResponse commentListResponse = commentListResponses.get(i);
                            if(i==0) {
                                if ("1".equals(commentListResponse.getIs_answer())) {
                                    ObjectBean bean0 = new ObjectBean();
                                    bean0.setType(0);
                                    bean0.setObj(commentListResponse);
                                    mCommentListResponses.add(bean0);
                                    ObjectBean bean2 = new ObjectBean();
                                    bean2.setType(2);
                                    mCommentListResponses.add(bean2);
                                } else {
                                    ObjectBean bean2 = new ObjectBean();
                                    bean2.setType(2);
                                    mCommentListResponses.add(bean2);
                                    ObjectBean bean = new ObjectBean();
                                    bean.setType(1);
                                    bean.setObj(commentListResponse);
                                    mCommentListResponses.add(bean);
                                }
                            }else {
                                ObjectBean bean = new ObjectBean();
                                bean.setType(1);
                                bean.setObj(commentListResponse);
                                mCommentListResponses.add(bean);
                            }
                        }
                        mAdapter.setData(mCommentListResponses, mPostTypeExtend);
                        if (needScrollToComment) {
                            // Posted to the list so the scroll runs after the new rows have been
                            // laid out.
                            mListView.post(new Runnable() {
                                @Override
                                public void run() {
                                    scrollListView();//直接进入评论
                                }
                            });
                        }
                    } else {//上拉加载更多
                        // An empty page switches the list to pull-down only, which stops further
                        // load-more requests until the mode is changed again.
                        if (commentListResponses.size() == 0) {//没有更多数据
                            mPullRefreshListView.setMode(PullToRefreshBase.Mode.PULL_DOWN_TO_REFRESH);
                        } else {
                            if (isAddComment) {
                                isAddComment = false;
                                if (commentListResponses.size() > 0) {
                                    // The comment added locally through onWriteSuccess sits at the
                                    // end of the list; it is removed before the next server page
                                    // is appended.
                                    if (mAddPostion == -2) {
                                        mCommentListResponses.remove(mCommentListResponses.size() - 1);
                                    }
                                    mAddPostion = 0;
                                }
                            }
                            List<ObjectBean> benList=new ArrayList<ObjectBean>();
                            for (int i = 0; i < commentListResponses.size(); i++) {
                                ObjectBean bean = new ObjectBean();
                                bean.setType(1);
                                bean.setObj(commentListResponses.get(i));
                                benList.add(bean);
                            }
                            mCommentListResponses.addAll(benList);
                            // The new rows are added to both the field list and the adapter.
                            mAdapter.addAllData(benList);
                        }
                    }
                } else {
                    Toast.makeText(getApplicationContext(), bparser.getTips(),Toast.LENGTH_SHORT).show();
                    // Only load-more rolls the page back; a failed refresh leaves it at 1.
                    if (mode != 0) {
                        --page;
                    }
                }
            }
        });

        HttpUtil.addRequest(medicalRequest);
    }

    private void scrollListView() {
        // Scrolls down by the height the header reports for its comment tab, over 10 ms, which
        // brings the comment area into view.
        final int dist = (int) mForumDetailHeader.getCommentTabHeight();
        mListView.smoothScrollBy(dist, 10);
    }

    @Override
    public void onClick(View v) {
        // The base class handles its clicks first; ids not listed here fall through the switch.
        super.onClick(v);
        int id = v.getId();
        switch (id) {
            case R.id.iv_title_left:
                finish();
                break;
            case R.id.iv_title_right:
                // Type "7" posts are closed to sharing, commenting and forwarding unless can_edit
                // is "1"; the same check appears in each of those paths.
                if (TextUtils.equals("7", mPostTypeExtend) && !TextUtils.equals("1", mCanEdit)) {
                    new ToastView(getString(R.string.feiyilianti_notice)).showCenter();
                    return;
                }
                if (mThreadListResponse != null) {
                    // The share dialog is created once and reused, and setData refreshes it with
                    // the current post fields before every showing.
                    if(mShareDialogView==null){
                        mShareDialogView = new ShareDialogView(this, R.style.BottomDialogStyle, mPostTypeExtend);
                    }
                    String imageUrl = mThreadListResponse.getSharepic();
                    mShareDialogView.setIsExpertType(String.valueOf(mThreadListResponse.getPost_type()));
                    mShareDialogView.setData("1","0",imageUrl,mThreadListResponse.getShare_url(),mThreadListResponse.getShare_title(),mThreadListResponse.getSubject(),mThreadListResponse.getId(),null,null);
                    // onClickReport configures the management entries of mShareDialogView, so it
                    // can run only after the dialog exists; -2 is the index used for post-level
                    // actions. The dialog opens only when the post has a share url.
                    if (verifyPermisson()) {
                        onClickReport(-2);
                    }
                    if (!TextUtils.isEmpty(mThreadListResponse.getShare_url())) {
                        mShareDialogView.show();
                    }
                }
                break;
            case R.id.share_layout:
            // These two ids send the like request. mIsZan is set before the response so repeated
            // taps are caught at once.
            case R.id.tab_share_layout:
                if (!mIsZan) {
                    requestZan();
                    mIsZan = true;
                } else {
                    ToastView toastView = new ToastView("您已经赞过了");
                    toastView.showCenter();
                }
                break;
            case R.id.comment_layout:
            case R.id.tab_comment_layout:
                if (TextUtils.equals("7", mPostTypeExtend) && !TextUtils.equals("1", mCanEdit)) {
                    new ToastView(getString(R.string.feiyilianti_notice)).showCenter();
                    return;
                }
                // Records an analytics event for posts of type extend "1" before opening the
                // composer.
                if(TextUtils.equals(mThreadListResponse.getPost_type_extend(),"1"))
                    UMUtil.onEvent("CommuSharCaseDetaComm");
                if (verifyPermisson()) {
                    // -2 opens the composer for a top-level comment rather than a reply.
                    onClickComment(-2, null);
                }
                break;
            case R.id.favorite_layout:
            case R.id.iv_shoucang_count:
            case R.id.tab_favorite_layout:
                if(TextUtils.equals(mThreadListResponse.getPost_type_extend(),"1"))
                    UMUtil.onEvent("CommuSharCaseDetaColl");
                if (verifyPermisson()) {
                    // The button's selection state decides between add and remove; it changes only
                    // after the server confirms.
                    if (!mFavoriteLayout.isSelected()) {
                        onClickAddFavorite(mPosition);
                    } else {
                        onClickRemoveFavorite(mPosition);
                    }
                }
                break;
            case R.id.report_layout:
            case R.id.tab_report_layout:
                // Type "7" posts open the reward page only when can_edit is "1" and the viewer is
                // not the author; otherwise this click does nothing. initAfferAeward may already
                // have replaced these views' listeners for the author and for editable type "7"
                // posts.
                if (TextUtils.equals("7", mPostTypeExtend)) {
                    if (TextUtils.equals("1", mCanEdit)) {
                        if (!TextUtils.equals(UserData.getUid(), mThreadListResponse.getAuthor_id())) {
                            JumpUtil.intentForumDetailsRewardFragment(this, getIntentParams().build(), 1);
                        }
                    }
                } else {
                    // Other posts go straight to the points reward path in onSureClick; the index
                    // is not used by that case.
                    onSureClick(ShareDialogView.ActionType.REWARD_JF,0);
                }
                break;
            case R.id.tv_bottom_comment_layout:
                showCommentDialog();
                break;
            case R.id.iv_comment_count:
                String comment_count = mThreadListResponse.getComment_count();
                mCommentNum.setText(comment_count);
                // With comments present, the button toggles the list between the top and position
                // 2, the first position after the leading rows; with no comments it opens the
                // composer.
                if (!TextUtils.isEmpty(comment_count) && !comment_count.equals("0")) {
                    if(mListView.getFirstVisiblePosition()>0){
                        mListView.setSelection(0);
                    }else{
                        mListView.setSelection(2);
                    }

                } else {
                    showCommentDialog();
                }
                break;
            case R.id.iv_bottom_share_img:
                if (TextUtils.equals("7", mPostTypeExtend) && !TextUtils.equals("1", mCanEdit)) {
                    new ToastView(getString(R.string.feiyilianti_notice)).showCenter();
                    return;
                }
                // The forward dialog is created once, refilled with the current post on every
                // click and shown only when a share url exists.
                if (mZhuanFaDialogView == null) {
                    mZhuanFaDialogView = new ZhuanFaDialogView(this, R.style.BottomDialogStyle);
                }
                String imageUrl = mThreadListResponse.getSharepic();
                mZhuanFaDialogView.setIsExpertType(String.valueOf(mThreadListResponse.getPost_type()));
                mZhuanFaDialogView.setData("1","0",imageUrl,mThreadListResponse.getShare_url(),mThreadListResponse.getShare_title(),mThreadListResponse.getSubject(),mThreadListResponse.getId());
                if (!TextUtils.isEmpty(mThreadListResponse.getShare_url())) {
                    mZhuanFaDialogView.show();
                }


                break;
        }
    }

    /**
     * Shared by the bottom comment bar and the empty comment count: applies the type "7" gate and
     * the permission check, then opens a top-level comment.
     */
    private void showCommentDialog() {
        if (TextUtils.equals("7", mPostTypeExtend)&&!TextUtils.equals("1",mCanEdit)) {
            new ToastView(getString(R.string.feiyilianti_notice)).showCenter();
            return;
        }
        if (verifyPermisson()) {
            onClickComment(-2, null);
        }
    }

    /**
     * Receipt type 1 marks the post itself as the reward target; the builder is returned unbuilt
     * so callers call build.
     */
    private IntentReward.Builder getIntentParams() {
        IntentReward.Builder intentReward = new IntentReward.Builder();
        intentReward.adminLevel(mThreadListResponse.getAdmin_level());
        intentReward.authorName(mThreadListResponse.getAuthor_name());
        intentReward.headIcon(mThreadListResponse.getHead_icon());
        intentReward.isExpert(mThreadListResponse.getIs_expert());
        intentReward.practiceHospital(mThreadListResponse.getPractice_hospital());
        intentReward.verifiedStatus(mThreadListResponse.getVerified_status());
        intentReward.threadName(mThreadListResponse.getThread_name());
        intentReward.receiptType(1);
        intentReward.receipt(mThreadListResponse.getId());
        intentReward.authorId(mThreadListResponse.getAuthor_id());
        return intentReward;
    }

    /**
     * Likes the post. On success the count is raised locally rather than reloaded, and
     * HuiZhangDialog requests its own data.
     */
    private void requestZan() {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("post_id",mThreadListResponse.getId());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        MedicalRequest medicalRequest = new MedicalRequest<>(ConstantsNew.BASE_URL + "forum/commentup/thumb_up",
                HttpParams.getRequestJsonString("forum/commentup/thumb_up",jsonObject), new BaseParser(), new ICallBack() {
            @Override
            public void onRespose(BaseParser bparser) {
                if (TextUtils.equals(bparser.getCode(), "0")) {
                    HuiZhangDialog huiZhangDialog = new HuiZhangDialog(ForumDetailActivity.this);
                    huiZhangDialog.requestData();
                    initZanStyle();
                    addZanCount();
                } else {
                    mIsZan = false;
                    ToastView toastView = new ToastView(bparser.getTips());
                    toastView.showCenter();
                }

            }
        });
        HttpUtil.addRequest(medicalRequest);
    }


    /**
     * 赞成功后 数字加1
     */
    private void addZanCount() {
        // The displayed count is the source; an empty text counts as 0, so "" becomes 1 and "12"
        // becomes 13, written to both copies.
        String zanCount = mZanCount.getText().toString().trim();
        int zancount = 0;
        if (!TextUtils.isEmpty(zanCount)) {
            zancount = Integer.valueOf(zanCount);

        }
        zancount += 1;
        mTabZanCount.setText(String.valueOf(zancount));
        mZanCount.setText(String.valueOf(zancount));
    }

    private void zanIconAnim(View view){
        // Plays the zan_scale animation on the given view.
        Animation animation = AnimationUtils.loadAnimation(this, R.anim.zan_scale);
        view.startAnimation(animation);
    }
    /**
     * 点赞后改变标志样式
     */
    private void initZanStyle() {
        // Sets the liked icon and red count text on both bottom-bar copies.
        mZanView.setImageResource(R.drawable.ic_zan_p);
        mTabZanView.setImageResource(R.drawable.ic_zan_p);
        mTabZanCount.setTextColor(getResources().getColor(R.color.color_text_red));
        mZanCount.setTextColor(getResources().getColor(R.color.color_text_red));
        zanIconAnim(mZanView);
    }

    /**
     * 未点赞时的标志样式
     */
    private void initCancleZanStyle() {
        // Sets the unliked icon on both copies.
        mZanView.setImageResource(R.drawable.ic_zan_n);
        mTabZanView.setImageResource(R.drawable.ic_zan_n);
        zanIconAnim(mZanView);
    }

    /**
     * Marks a comment as the accepted answer. On success the whole screen reloads so the pinned
     * type 0 row is rebuilt from the server.
     */
    private void requestSetAnswerComment(String commentId) {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("comment_id",commentId);
            jsonObject.put("post_id",mThreadListResponse.getId());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        MedicalRequest medicalRequest = new MedicalRequest<>(ConstantsNew.BASE_URL + "forum/commentup/accepted_answer",
                HttpParams.getRequestJsonString("forum/commentup/accepted_answer",jsonObject), new BaseParser(), new ICallBack() {
            @Override
            public void onRespose(BaseParser bparser) {
                if ("0".equals(bparser.getCode())) {
                    L.i("选择答案成功");
                    refresh();
                } else {
                    ToastView toast = new ToastView(ForumDetailActivity.this, bparser.getTips());
                    toast.showCenter();
                }
            }
        });
        HttpUtil.addRequest(medicalRequest);
    }

    /**
     * Removes the accepted mark; success reloads the screen like the accept path.
     */
    private void requestCancelAnswerComment(String commentId) {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("comment_id",commentId);
            jsonObject.put("post_id",mThreadListResponse.getId());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        MedicalRequest medicalRequest = new MedicalRequest<>(ConstantsNew.BASE_URL + "forum/commentup/cancel_answer",
                HttpParams.getRequestJsonString("forum/commentup/cancel_answer",jsonObject), new BaseParser(), new ICallBack() {
            @Override
            public void onRespose(BaseParser bparser) {
                if ("0".equals(bparser.getCode())) {
                    L.i("取消答案成功");
                    refresh();
                } else {
                    ToastView toast = new ToastView(ForumDetailActivity.this, bparser.getTips());
                    toast.showCenter();
                }
            }
        });
        HttpUtil.addRequest(medicalRequest);
    }


    /**
     * position is an index into mCommentListResponses: the deleted row for a top-level comment, or
     * the parent's row for a reply. The list is changed only after the server reports success.
     */
    private void requestDelComment(final String commentId, final int position, final CommentListResponse commentListResponse, final boolean isParentComment) {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("comment_id",commentId);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        showProgress();
        MedicalRequest medicalRequest = new MedicalRequest<>(ConstantsNew.BASE_URL + "forum/post/del_comment",
                HttpParams.getRequestJsonString("forum/post/del_comment",jsonObject), new BaseParser(), new ICallBack() {
            @Override
            public void onRespose(BaseParser bparser) {
                dismissPd();
                if ("0".equals(bparser.getCode())) {
                    dismissPd();
                    if (isParentComment) {
                        mCommentListResponses.remove(position);
                        // The accepted comment also has a pinned copy at index 0, which is removed
                        // as well. The row at position is removed first; when position is larger,
                        // index 0 still points at the pinned copy. When the pinned copy itself was
                        // removed, the other copy is found with getAnswerPostion.
                        if ("1".equals(commentListResponse.getIs_answer())) {
                            if (position != 0) {
                                mCommentListResponses.remove(0);
                            } else {
                                int answerPostion = getAnswerPostion();
                                if (answerPostion != -1) {
                                    mCommentListResponses.remove(answerPostion);
                                }
                            }
                        }
                        mAdapter.setData(mCommentListResponses, mPostTypeExtend);
                    } else {
                        // For a reply, the child is located by indexOf in the parent's sub-comment
                        // list, and no change is made when it is not found.
                        CommentListResponse listResponse = (CommentListResponse) mCommentListResponses.get(position).getObj();
                        int subPosition = listResponse.getSubCommentList().indexOf(commentListResponse);
                        if (subPosition != -1) {
                            // When the parent is the accepted comment, the reply is removed at the
                            // same subPosition from the copy found by getAnswerPostion and from
                            // the copy at index 0, which requires both sub-comment lists to share
                            // the same order.
                            if ("1".equals(listResponse.getIs_answer())) { //是答案
                                int answerPostion = getAnswerPostion();
                                if (answerPostion != -1) {
                                    CommentListResponse item = (CommentListResponse) mCommentListResponses.get(answerPostion).getObj();
                                    if (item!=null)
                                        item.getSubCommentList().remove(subPosition);
                                }
                                CommentListResponse item = (CommentListResponse) mCommentListResponses.get(0).getObj();
                                if (item!=null)
                                    item.getSubCommentList().remove(subPosition);
                            } else {
                                listResponse.getSubCommentList().remove(subPosition);
                            }
                        }
                    }
                    // Both branches end with a redraw; the reply branch relies on it because it
                    // edits sub-lists without calling setData.
                    mAdapter.notifyDataSetChanged();
                } else {
                    ToastView toast = new ToastView(ForumDetailActivity.this, bparser.getTips());
                    toast.showCenter();
                }
            }
        });
        HttpUtil.addRequest(medicalRequest);
    }

    /**
     * Opens the composer; a signed-out user gets a toast and nothing else, and before the post
     * loads mWriteComment is null and the call returns.
     */
    @Override
    public void onClickComment(final int position, final CommentListResponse comment) {
        if (!UserData.isLogged(this)) {
            ToastView toast = new ToastView(this,"您还没有登录,请先登录");
            toast.showCenter();
            return;
        }
        if (mWriteComment == null) {
            return;
        }
        // -2 prepares a top-level comment: reply id "0", no reply name, not anonymous, with a
        // hint.
        if (position == -2) {
            mWriteComment.tid = mThreadListResponse.getId();
            mWriteComment.authorid = UserData.getUid(this);
            mWriteComment.replyName = "";
            mWriteComment.replyid = "0";
            mWriteComment.anonymous = "0";
            mWriteComment.position = position;
            mWriteComment.mEditText.setHint("建议10字以上专业评论");
            mWriteComment.showPopMenu(mListView);
        }
        // A row index of 0 or more prepares a reply to that comment, carrying its id, author name
        // and anonymity. Other negative values skip both blocks and only rewire the pickers below.
        if (position >= 0) {
            mWriteComment.tid = mThreadListResponse.getId();
            mWriteComment.authorid = UserData.getUid(this);
            mWriteComment.replyid = comment.getId();
            mWriteComment.replyName = comment.getAuthor_name();
            mWriteComment.anonymous = comment.getAnonymous();
            mWriteComment.position = position;
            mWriteComment.showPopMenu(mListView);
        }

        // A fresh picture dialog and fresh listeners are attached on every call. Each picker
        // starts an activity whose request code is handled in onActivityResult.
        final ReplyPicDialog replyPicDialog = new ReplyPicDialog(this, mThreadListResponse);
        mWriteComment.setReplyDialog(replyPicDialog, new WriteComment.ReplyDialogClick() {
            @Override
            public void click() {
                replyPicDialog.show();
            }

            @Override
            public void toIsearch() {
                doSelectFromISearch();
            }
        });

        replyPicDialog.setPostTypeExtend(mPostTypeExtend);
        replyPicDialog.setReplyDialogListener(new ReplyPicDialog.ReplyDialogListener() {
            @Override
            public void decorateimage(String url) {
                goDecorateActivity(url);
                replyPicDialog.dismiss();
            }

            @Override
            public void takeReplyPhoto() {
                takePhotoReply();
            }

            @Override
            public void selectReplyPhoto() {
                doSelectPhotoReply();
            }

            @Override
            public void selectFromFav() {
                doSelectFromFav();
            }

            @Override
            public void selectFromNeiRong() {
                doSelectFromNeiRong();
            }

            @Override
            public void selectFromBookShelf() {
                doSelectFromBookShelf();
            }

            @Override
            public void selectFromFile() {
                doSelectFromFile();
            }

            @Override
            public void selectFromISearch() {
                doSelectFromISearch();
            }

            @Override
            public void selectYiLianTi() {
                Intent intent = new Intent(ForumDetailActivity.this, ELianTiBingLiActivity.class);
                startActivityForResult(intent,ConfigUtil.REQUEST_CODE_YILIANTI);
            }
        });

        // Friend selection returns under REQUEST_SELECT_FRIEND_CODE and is appended as @names.
        mWriteComment.setAtFriendsListener(new WriteComment.atFriendListener() {
            @Override
            public void click() {
                Intent selectFriend = new Intent(ForumDetailActivity.this, SelectFriendsActivity.class);
                startActivityForResult(selectFriend, REQUEST_SELECT_FRIEND_CODE);
            }
        });
    }

    @Override
    public void onClickShare(int position) {
        // Unlike the share dialog, this path shares the post's share_desc and substitutes a
        // default image when sharepic is empty.
        Share share = new Share(this);
        share.setIsExpertType(String.valueOf(mThreadListResponse.getPost_type()));
        String imageUrl = mThreadListResponse.getSharepic();
        if (TextUtils.isEmpty(imageUrl)){
            imageUrl = "http://static.example/share/images/logo.jpg";
        }
        share.commonShare("1", "0", imageUrl, mThreadListResponse.getShare_url(), mThreadListResponse.getShare_title(), mThreadListResponse.getShare_desc(), mThreadListResponse.getId(), null, null);
    }


    /**
     * Returns false when the post is not loaded. Posts of post_type 1 with an invite list allow
     * only invited users and toast otherwise; a missing list or any other post type allows
     * everyone.
     */
    private boolean verifyPermisson() {
        boolean result = false;
        if (mThreadListResponse != null) {
            int postType = mThreadListResponse.getPost_type();
            List<String> inviteList = mThreadListResponse.getAll_invited();

            if (postType == 1) {//专家贴

                if (inviteList != null) {
                    if (inviteList.contains(UserData.getUid(App.getContext()))) {
                        result = true;
                    } else {
                        new ToastView("对不起，你没有权限").showCenter();
                    }
                } else {
                    result = true;
                }
            } else {//公共贴
                result = true;
            }
        }
        return result;
    }


    @Override
    public void onClickAddFavorite(int position) {
        // The post's author id is sent as "user_id".
        requestAddFav(mThreadListResponse.getId(), mThreadListResponse.getAuthor_id());
    }

    private void requestAddFav(String post_id, String author_id) {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("post_id",post_id);
            jsonObject.put("user_id",author_id);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        showProgress();
        MedicalRequest medicalRequest = new MedicalRequest<>(ConstantsNew.BASE_URL + "forum/favorite/add_favorite",
                HttpParams.getRequestJsonString("forum/favorite/add_favorite",jsonObject), new BaseParser(), new ICallBack() {
            @Override
            public void onRespose(BaseParser bparser) {
                dismissPd();
                // Both the response code "0" and the bean's success flag are required. Then both
                // favorite buttons and the icon are selected, the counts come from the server, the
                // result intent is set and two local broadcasts tell other screens.
                if ("0".equals(bparser.getCode())) {
                    FavoriteBean bean = GsonUtils.getInstance().fromJson(bparser.getString(), FavoriteBean.class);
                    if(bean.isSuccess()){
                        mFavoriteLayout.setSelected(true);
                        mForumDetailHeader.mFavoriteLayout.setSelected(true);
                        setShouCangSelect(true);
                        String count = bean.getResponse().getFavorite_count();
                        mFavoriteNum.setText(count);
                        mTabFavoriteNum.setText(count);
                        saveFavoriteState(mPosition, "1", count);
                        notifyFavState(mPosition, "1", count);
                        Intent intent = new Intent(new Intent(Constants.REFRESH_DISCASE_FAVORITE_ACTION));
                        LocalBroadcastManager.getInstance(App.getContext()).sendBroadcast(intent);
                    }else{
                        ToastView toast = new ToastView(ForumDetailActivity.this, bparser.getTips());
                        toast.showCenter();
                    }

                } else {
                    ToastView toast = new ToastView(ForumDetailActivity.this, bparser.getTips());
                    toast.showCenter();
                }
            }
        });
        HttpUtil.addRequest(medicalRequest);
    }

    @Override
    public void onClickRemoveFavorite(int position) {
        requestDelFav(mThreadListResponse.getId(), mThreadListResponse.getAuthor_id());
    }

    /**
     * Mirror of requestAddFav against remove_favorite; the inner failure toast takes its text from
     * the parsed bean rather than the parser.
     */
    private void requestDelFav(String post_id, String user_id) {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("post_id",post_id);
            jsonObject.put("user_id",user_id);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        showProgress();
        MedicalRequest medicalRequest = new MedicalRequest<>(ConstantsNew.BASE_URL + "forum/favorite/remove_favorite",
                HttpParams.getRequestJsonString("forum/favorite/remove_favorite",jsonObject), new BaseParser(), new ICallBack() {
            @Override
            public void onRespose(BaseParser bparser) {
                dismissPd();
                if ("0".equals(bparser.getCode())) {
                    FavoriteBean bean = GsonUtils.getInstance().fromJson(bparser.getString(), FavoriteBean.class);
                    if(bean.isSuccess()){
                        mFavoriteLayout.setSelected(false);
                        mForumDetailHeader.mFavoriteLayout.setSelected(false);
                        setShouCangSelect(false);
                        String count = bean.getResponse().getFavorite_count();
                        mFavoriteNum.setText(count);
                        mTabFavoriteNum.setText(count);
                        saveFavoriteState(mPosition, "0", count);
                        notifyFavState(mPosition, "0", count);
                        Intent intent = new Intent(new Intent(Constants.REFRESH_DISCASE_FAVORITE_ACTION));
                        LocalBroadcastManager.getInstance(App.getContext()).sendBroadcast(intent);
                    }else{
                        ToastView toast = new ToastView(ForumDetailActivity.this, bean.getResult().getTips());
                        toast.showCenter();
                    }

                }else {
                    ToastView toast = new ToastView(ForumDetailActivity.this, bparser.getTips());
                    toast.showCenter();
                }
            }
        });
        HttpUtil.addRequest(medicalRequest);
    }

    /**
     * 回复区设置最佳回复或普通回复
     *
     * @param type
     * @param listResponse
     * @param position
     */
    public void ClickAuthorityAction(final int type, final CommentListResponse listResponse, final int position) {
        AuthorityPopupWindow.ActionType actionType = null;
        final AuthorityPopupWindow authorityPopupWindow = new AuthorityPopupWindow(this,mListView);
        // The admin level comes from stored user info and is parsed as an integer where it is
        // compared.
        String admin = UserData.getUserInfoDetail(this).getAdmin_level();
        // Type 0 and type 1 build different menus. Privileged users are the post author, either of
        // two fixed user ids, or admin level 3 or higher, so "3" qualifies and "2" does not.
        if (type == 0) {
            if (TextUtils.equals(UserData.getUid(this), mThreadListResponse.getAuthor_id())||TextUtils.equals(UserData.getUid(this), "37846")|| TextUtils.equals(UserData.getUid(this), "168807") ||
                    (!TextUtils.isEmpty(admin)&&Integer.parseInt(admin)>=3)) {
                // For privileged users the extra action entry appears only when reward_type is
                // "0".
                if (TextUtils.equals(mThreadListResponse.getReward_type(), "0")) {
                    authorityPopupWindow.setOtherLayVisible();
                } else {
                    authorityPopupWindow.setOtherLayGone();
                }
                authorityPopupWindow.setSureLayVisibility();

                // actionType stays null here unless the comment is already accepted, in which case
                // it becomes CANCEL; otherwise the sure layout is hidden.
                if (TextUtils.equals(listResponse.getIs_answer(), "1")) {//取消最佳评论
                    actionType = AuthorityPopupWindow.ActionType.CANCEL;
                    setAnswersCancelTip(authorityPopupWindow);
                } else {
                    authorityPopupWindow.setSureLayGone();
                }
            } else {
                // Other users never see the confirm entry; they see the extra entry only on their
                // own comment, and only while reward_type is "0".
                authorityPopupWindow.setSureLayGone();

                if (TextUtils.equals(mThreadListResponse.getReward_type(), "0")) {
                    if (TextUtils.equals(UserData.getUid(this), listResponse.getAuthor_id())) {
                        authorityPopupWindow.setOtherLayVisible();
                    } else {
                        authorityPopupWindow.setOtherLayGone();
                    }
                } else {
                    authorityPopupWindow.setOtherLayGone();
                }
            }
        } else if (type == 1) {
            if (TextUtils.equals(UserData.getUid(this), mThreadListResponse.getAuthor_id())|| TextUtils.equals(UserData.getUid(this), "37846")|| TextUtils.equals(UserData.getUid(this), "168807") ||
                    (!TextUtils.isEmpty(admin)&&Integer.parseInt(admin)>=3)) {

                // For type 1, an accepted comment offers cancelling and an unaccepted one offers
                // choosing, each with wording from the post type.
                if (TextUtils.equals(listResponse.getIs_answer(), "1")) {
                    actionType = AuthorityPopupWindow.ActionType.CANCEL;
                    if (TextUtils.equals(mThreadListResponse.getReward_type(), "0")) {
                        if (TextUtils.equals(UserData.getUid(this), listResponse.getAuthor_id())) {
                            authorityPopupWindow.setOtherLayVisible();
                        } else {
                            authorityPopupWindow.setOtherLayGone();
                        }
                    } else {
                        authorityPopupWindow.setOtherLayGone();
                    }
                    setAnswersCancelTip(authorityPopupWindow);
                } else {
                    authorityPopupWindow.setOtherLayVisible();
                    actionType = AuthorityPopupWindow.ActionType.CHOOSE;
                    setAnswersChooseTip(authorityPopupWindow);
                }

                // The confirm entry is hidden on the viewer's own comment, so one cannot accept
                // one's own comment from here.
                if (TextUtils.equals(UserData.getUid(this), listResponse.getAuthor_id())) {
                    authorityPopupWindow.setSureLayGone();
                } else {
                    authorityPopupWindow.setSureLayVisibility();
                }
            } else {
                // Non-privileged users with admin level 1 or 2, or the comment's author, get only
                // the extra entry; everyone else gets neither.
                if ((!TextUtils.isEmpty(admin) && (Integer.parseInt(admin) == 2 ||
                        Integer.parseInt(admin) == 1)) ||
                        TextUtils.equals(UserData.getUid(this), listResponse.getAuthor_id())) {
                    authorityPopupWindow.setSureLayGone();
                    authorityPopupWindow.setOtherLayVisible();
                } else {
                    authorityPopupWindow.setOtherLayGone();
                    authorityPopupWindow.setSureLayGone();
                }
            }
        }


        // The points entry appears when moderator_reward is non-zero and is hidden again on the
        // viewer's own comment.
        if (listResponse.getModerator_reward() != 0) {
            authorityPopupWindow.setAwardJFText(getString(R.string.reward_jf));
            authorityPopupWindow.setAwardJFLayVisible();
        } else {
            authorityPopupWindow.setAwardJFLayGone();
        }
        if (TextUtils.equals(UserData.getUid(this), listResponse.getAuthor_id())) {
            authorityPopupWindow.setAwardJFLayGone();
        }

        // The popup reports which action was tapped. Choose, cancel and delete ask for
        // confirmation in a MyDialog; points rewards go to integralReward. setmType passes the
        // action preset above, which stays null when neither choose nor cancel applies.
        authorityPopupWindow.setmSureClickListener(new AuthorityPopupWindow.AuthorityClickListener() {
            @Override
            public void onAuthorityClick(AuthorityPopupWindow.ActionType actionType) {
                switch (actionType) {
                    case CHOOSE:
                        // The dialog field is reassigned for each confirmation, and the button
                        // listeners dismiss whatever it holds when clicked.
                        dialog = new MyDialog(ForumDetailActivity.this, "提醒", getChooseDialogTip());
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
                                dialog.dismiss();
                                requestSetAnswerComment(listResponse.getId());
                            }
                        });
                        dialog.show();
                        break;
                    case CANCEL:
                        dialog = new MyDialog(ForumDetailActivity.this, "提醒", getCancelDialogTip());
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
                                dialog.dismiss();
                                requestCancelAnswerComment(listResponse.getId());
                            }
                        });
                        dialog.show();
                        break;
                    case DELETE:
                        dialog = new MyDialog(ForumDetailActivity.this, "提醒", "您确定删除当前评论？");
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
                                dialog.dismiss();
                                // Deletion from this menu treats the comment as top-level.
                                requestDelComment(listResponse.getId(), position, listResponse, true);
                            }
                        });
                        dialog.show();
                        break;
                    case REWARD_JF:
                        integralReward(listResponse,position);
                        break;
                }
            }
        }).setmType(actionType);

        authorityPopupWindow.show();
    }

    /**
     * Only moderator_reward 1 starts a reward; any other value shows the already-rewarded toast.
     * The reward targets a comment (receipt type 2) at row position with subPosition -1.
     */
    public void integralReward(CommentListResponse listResponse, int position) {//回复打赏
        int isReward = listResponse.getModerator_reward();
        if (isReward == 1) {
            if(TextUtils.equals(mThreadListResponse.getPost_type_extend(),"1"))
                UMUtil.onEvent("CommuSharCaseDetaScor");
            else if(TextUtils.equals(mThreadListResponse.getPost_type_extend(),"3"))
                UMUtil.onEvent("CommuHelpCaseDetaScor");

            IntentReward intentReward = getIntentParams(listResponse.getAuthor_id(), listResponse.getAdmin_level(), listResponse.getAuthor_name(), listResponse.getHead_icon(), listResponse.getIs_expert(), listResponse.getPractice_hospital(), listResponse.getVerified_status(), listResponse.getThread_name(), 2, listResponse.getId(), position, -1, mThreadListResponse.getId());
            PostsUtils.rewardJF4others(this, intentReward,2);

        } else {
            new ToastView("您已打赏过该内容").show();
        }
    }
    /**
     * Fills every reward field in one call and returns the built object, unlike the no-argument
     * builder version above.
     */
    private IntentReward getIntentParams(String author_id, String admin_level, String author_name, String head_icon, String is_expert, String hospital, String verified_status, String thread_name, int type, String receipt, int position,int subPosition,String postId) {
        IntentReward.Builder intentRewardBuilder = new IntentReward.Builder();
        intentRewardBuilder.adminLevel(admin_level);
        intentRewardBuilder.authorName(author_name);
        intentRewardBuilder.headIcon(head_icon);
        intentRewardBuilder.isExpert(is_expert);
        intentRewardBuilder.practiceHospital(hospital);
        intentRewardBuilder.verifiedStatus(verified_status);
        intentRewardBuilder.threadName(thread_name);
        intentRewardBuilder.receiptType(type);
        intentRewardBuilder.receipt(receipt);
        intentRewardBuilder.postion(position);
        intentRewardBuilder.subPositon(subPosition);
        intentRewardBuilder.authorId(author_id);
        intentRewardBuilder.postId(postId);
        return intentRewardBuilder.build();
    }


    /**
     * 取消答案的提醒文字
     * @param authorityPopupWindow
     */
    private void setAnswersCancelTip(AuthorityPopupWindow authorityPopupWindow) {

        // Type extend "1" uses share-area wording, "2" and "3" share help-area wording, and any
        // other value uses the default text.
        switch (mThreadListResponse.getPost_type_extend()) {
            case "1"://分享区帖子
                authorityPopupWindow.setSureText(getResources().getString(R.string.answer_share_cancel_choosed));
                break;
            case "2":
            case "3":
                authorityPopupWindow.setSureText(getResources().getString(R.string.answer_help_cancle_choosed));
                break;
            default:
                authorityPopupWindow.setSureText(getResources().getString(R.string.answer_cancel_choosed));
                break;
        }
    }

    /**
     * 选取答案的提醒文字
     * @param authorityPopupWindow
     */
    private void setAnswersChooseTip(AuthorityPopupWindow authorityPopupWindow) {
        // Same mapping as the cancel wording, for choosing an answer.
        switch (mThreadListResponse.getPost_type_extend()) {
            case "1"://分享区帖子
                authorityPopupWindow.setSureText(getResources().getString(R.string.answer_share_choosed));
                break;
            case "2":
            case "3":
                authorityPopupWindow.setSureText(getResources().getString(R.string.answer_help_choosed));
                break;
            default:
                authorityPopupWindow.setSureText(getResources().getString(R.string.answer_choosed));
                break;
        }
    }


    /**
     * 取消答案的弹框提醒文字
     */
    private String getCancelDialogTip() {
        String dialogTip;
        // The branches differ only in an ASCII versus full-width question mark.
        switch (mThreadListResponse.getPost_type_extend()) {
            case "1"://分享区帖子
                dialogTip = "您确定取消最佳评论?";
                break;
            case "2":
            case "3":
                dialogTip = "您确定取消最佳评论?";
                break;
            default:
                dialogTip = "您确定取消最佳评论？";
                break;
        }
        return dialogTip;
    }

    /**
     * 选择答案的弹框提醒文字
     */
    private String getChooseDialogTip() {
        String dialogTip;
        switch (mThreadListResponse.getPost_type_extend()) {
            case "1"://分享区帖子
                dialogTip = "您确定选它为最佳评论?";
                break;
            case "2":
            case "3":
                dialogTip = "您确定选它为最佳评论?";
                break;
            default:
                dialogTip = "您确定选它为最佳评论？";
                break;
        }
        return dialogTip;
    }

    /**
     * 楼中楼有关操作
     *
     * @param listResponse
     * @param position
     */
    public void ClickSubAuthorityAction(final CommentListResponse listResponse, final int position) {
        // Menu for replies inside a comment; the confirm entry is always hidden, so only delete
        // and points reward can be chosen.
        AuthorityPopupWindow.ActionType actionType = null;
        final AuthorityPopupWindow authorityPopupWindow = new AuthorityPopupWindow(this,mListView);
        authorityPopupWindow.setSureLayGone();
        if (listResponse.getModerator_reward() != 0) {
            authorityPopupWindow.setAwardJFText(getString(R.string.reward_jf));
            authorityPopupWindow.setAwardJFLayVisible();
        } else {
            authorityPopupWindow.setAwardJFLayGone();
        }
        if (TextUtils.equals(UserData.getUid(this), listResponse.getAuthor_id())) {
            authorityPopupWindow.setAwardJFLayGone();
        }
        String admin = UserData.getUserInfoDetail(this).getAdmin_level();
        // Deleting a reply is open to its author, the two fixed user ids and any admin level above
        // 0, a lower bar than the level 3 used for top-level comments.
        if (TextUtils.equals(UserData.getUid(this), listResponse.getAuthor_id()) || TextUtils.equals(UserData.getUid(this), "37846")|| TextUtils.equals(UserData.getUid(this), "168807") ||
                (!TextUtils.isEmpty(admin ) && Integer.parseInt(admin) > 0)) {
            authorityPopupWindow.setOtherLayVisible();
        } else {
            authorityPopupWindow.setOtherLayGone();
        }
        authorityPopupWindow.setmSureClickListener(new AuthorityPopupWindow.AuthorityClickListener() {
            @Override
            public void onAuthorityClick(AuthorityPopupWindow.ActionType actionType) {
                switch (actionType) {
                    case DELETE:
                        dialog = new MyDialog(ForumDetailActivity.this, "提醒", "您确定删除当前评论？");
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
                                dialog.dismiss();
                                requestDelComment(listResponse.getId(), position, listResponse, false);
                            }
                        });
                        dialog.show();
                        break;
                    case REWARD_JF:
                        int isReward = listResponse.getModerator_reward();
                        if (isReward == 1) {
                            if(TextUtils.equals(mThreadListResponse.getPost_type_extend(),"1"))
                                UMUtil.onEvent("CommuSharCaseDetaScor");
                            else if(TextUtils.equals(mThreadListResponse.getPost_type_extend(),"3"))
                                UMUtil.onEvent("CommuHelpCaseDetaScor");
                            // position is the parent's row, so the reply's subPosition is looked
                            // up in that parent's list; the reward uses receipt type 3.
                            CommentListResponse parentResponse = (CommentListResponse) mCommentListResponses.get(position).getObj();
                            int subPosition = parentResponse.getSubCommentList().indexOf(listResponse);
                            IntentReward intentReward = getIntentParams(listResponse.getAuthor_id(), listResponse.getAdmin_level(), listResponse.getAuthor_name(), listResponse.getHead_icon(), listResponse.getIs_expert(), listResponse.getPractice_hospital(), listResponse.getVerified_status(), listResponse.getThread_name(), 3, listResponse.getId(), position, subPosition, mThreadListResponse.getId());
                            PostsUtils.rewardJF4others(ForumDetailActivity.this, intentReward,3);
                        } else {
                            new ToastView("您已打赏过该内容").show();
                        }
                        break;
                }
            }
        }).setmType(actionType);
        authorityPopupWindow.show();
    }

    /**
     * Asks for confirmation and then deletes a top-level comment at the given row.
     */
    public void delComment(int type, final CommentListResponse listResponse, final int position) {
        dialog = new MyDialog(this, "提醒", "您确定删除当前评论？");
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
                dialog.dismiss();
                requestDelComment(listResponse.getId(), position, listResponse, true);
            }
        });
        dialog.show();
    }

    /**
     * Same confirmation for a reply; position must be the parent's row index.
     */
    public void delSubComment(final CommentListResponse listResponse, final int position) {
        dialog = new MyDialog(this, "提醒", "您确定删除当前评论？");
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
                dialog.dismiss();
                requestDelComment(listResponse.getId(), position, listResponse, false);
            }
        });
        dialog.show();
    }


    /**
     * 分享区、帖子详情页删除、推荐、移动及评论管理
     * @param position
     */
    @Override
    public void onClickReport(int position) {
        if (!UserData.isLogged(this)) {
            ToastView toastView = new ToastView(this,getString(R.string.login_tip));
            toastView.showCenter();
            return;
        }
        if (mThreadListResponse != null) {
            // The author's menu turns the confirm entry into a red delete button and, unless
            // isPingPai is "2", offers applying for the brand area.
            if (mThreadListResponse.getAuthor_id().equals(UserData.getUid(this))) {
                mShareDialogView.setmSureClickListener(this).setmType(ShareDialogView.ActionType.DELETE).setmIndex(position);
                mShareDialogView.setSureText(getString(R.string.delete_forum)).setdelPic().setSureTextColor(getResources().getColor(R.color.color_text_red));
                if (!TextUtils.equals(mThreadListResponse.getIsPingPai(),"2")) {
                    mShareDialogView.setBrandText(getString(R.string.post_apply_brand));
                    mShareDialogView.setBrandLayVisiable();
                }else{
                    mShareDialogView.setBrandLayGone();
                }

                mShareDialogView.setAddGone();
                String level = UserData.getUserInfoDetail(getApplicationContext()).getAdmin_level();
                // Authors with admin level above 0 also get the move-area entry and a recommend
                // toggle whose wording and icon follow the digest flag.
                if (!TextUtils.isEmpty(level) && Integer.valueOf(level) > 0) {
                    setPostTypeExchangeStatus(mShareDialogView);
                    String recommandTitle ;
                    if ("1".equals(mThreadListResponse.getDigest())) {
                        recommandTitle = getResources().getString(R.string.cancel_recommand);
                        mShareDialogView.setCancleAddPic();
                    }else{
                        recommandTitle = getResources().getString(R.string.recommand);
                        mShareDialogView.setAddPic();
                    }
                    mShareDialogView.setAddText(recommandTitle);
                    mShareDialogView.setAddVisiable();
                }
                // The reward-post entry is hidden when UserBusinessUtils reports rewards
                // unavailable.
                if (UserBusinessUtils.isRewardAvailable(mThreadListResponse)) {
                    if (!mIsMe) {
                        mShareDialogView.setRewardPostVisiable();
                    }
                } else {
                    mShareDialogView.setRewardPostGone();
                }
            } else {
                String level = UserData.getUserInfoDetail(getApplicationContext())
                        .getAdmin_level();
                // Admins who are not the author get report, brand, move-area, recommend and
                // block-author entries; the reward-post entry needs admin level above 3.
                if (!TextUtils.isEmpty(level) && Integer.valueOf(level) > 0) {
                    mShareDialogView.setmSureClickListener(this)
                            .setmType(ShareDialogView.ActionType.REPORT)
                            .setmIndex(position);
                    if (TextUtils.equals(mThreadListResponse.getIsPingPai(),"2")) {
                        mShareDialogView.setBrandLayGone();
                    } else {
                        if (mThreadListResponse.getAuthor_id().equals(UserData.getUid(this))) {
                            mShareDialogView.setBrandText(getString(R.string.post_apply_brand));
                        } else {
                            mShareDialogView.setBrandText(getString(R.string.post_recommand_brand));
                        }
                        mShareDialogView.setBrandLayVisiable();
                    }
                    setPostTypeExchangeStatus(mShareDialogView);
                    mShareDialogView.setSureText(getString(R.string.report)).setSureTextColor(getResources().getColor(R.color.color_text_dark_black)).setjubaoPic();
                    String recommandTitle;
                    if ("1".equals(mThreadListResponse.getDigest())) {
                        recommandTitle = getResources().getString(R.string.cancel_recommand);
                        mShareDialogView.setCancleAddPic();
                    } else {
                        recommandTitle = getResources().getString(R.string.recommand);
                        mShareDialogView.setAddPic();
                    }
                    mShareDialogView.setAddText(recommandTitle);
                    mShareDialogView.setAddVisiable();
                    mShareDialogView.setOtherText(getString(R.string.str_pingbi_forum));
                    mShareDialogView.setOtherVisiable();
                    if (UserBusinessUtils.isRewardAvailable(mThreadListResponse) && Integer.valueOf(level) > 3) {
                        mShareDialogView.setRewardPostVisiable();
                    } else {
                        mShareDialogView.setRewardPostGone();
                    }
                } else {
                    // Ordinary users get only report and block-author.
                    mShareDialogView.setmSureClickListener(this)
                            .setmType(ShareDialogView.ActionType.REPORT)
                            .setmIndex(position);
                    mShareDialogView.setSureText(getString(R.string.report));
                    mShareDialogView.setSureTextColor(getResources().getColor(R.color.color_text_dark_black)).setjubaoPic();
                    mShareDialogView.setAddGone();
                    mShareDialogView.setOtherText(getString(R.string.str_pingbi_forum));
                    mShareDialogView.setOtherVisiable();
                }
            }
        }
    }

    /**
     * Shows the points entry on the report popup when the post's moderator_reward is non-zero,
     * otherwise hides it.
     */
    private void addRewardJf(ReportPopupWindow reportPopupWindow) {
        int isReward = mThreadListResponse.getModerator_reward();
        if (isReward != 0) {
            reportPopupWindow.setRewardJFText(getString(R.string.reward_jf));
            reportPopupWindow.setRewardJFVisiable();
        } else {
            reportPopupWindow.setRewardJFGone();
        }
    }

    /**
     * 帖子以上操作,填充内容
     * @param reportPopupWindow
     */
    private void setPostTypeExchangeStatus(ShareDialogView reportPopupWindow){
        String postTypeExtend = mThreadListResponse.getPost_type_extend();
        // Types "2" and "3" offer moving to the share area, "1" offers moving to the help area,
        // and other types hide the entry.
        if (TextUtils.equals("3", postTypeExtend)||TextUtils.equals("2", postTypeExtend)) {
            reportPopupWindow.setPostTyeLayVisiable();
            reportPopupWindow.setPostTypeText("移至分享区");
        }else if(TextUtils.equals("1", postTypeExtend)){
            reportPopupWindow.setPostTyeLayVisiable();
            reportPopupWindow.setPostTypeText("移至互助区");
        }else{
            reportPopupWindow.setPostTyeLayGone();
        }
    }

    /**
     * 选取上方菜单栏操作
     * @param actionType
     * @param index
     */
    @Override
    public void onSureClick(ShareDialogView.ActionType actionType, int index) {
        switch (actionType) {
            case REPORT:
                // Reporting opens a separate screen with only the post id.
                Intent aIntent = new Intent(this, ReportForumActivity.class);
                aIntent.putExtra("postId", mThreadListResponse.getId());
                startActivity(aIntent);
                break;
            case DELETE:
                AlertDialog.Builder builder = new AlertDialog.Builder(this);
                // The button slots are swapped: the positive slot is labelled cancel and only
                // dismisses, while the negative slot is labelled confirm and deletes. The brand
                // and recommend dialogs use the same layout.
                builder.setMessage("确定删除当前帖子吗?")
                        .setPositiveButton("取消",
                                new DialogInterface.OnClickListener() {
                                    public void onClick(
                                            DialogInterface dialog, int id) {
                                        dialog.dismiss();
                                    }
                                })
                        .setNegativeButton("确定",
                                new DialogInterface.OnClickListener() {
                                    public void onClick(
                                            DialogInterface dialog, int id) {
                                        dialog.dismiss();
                                        requestDelThread(mThreadListResponse.getId());
                                    }
                                }).show();
                break;
            case OTHER:
                // The menu's extra entry blocks the post's author.
                hateToPost();
                break;
            case RECOMMEND:
                recommandRequest();
                break;

            case BRAND://品牌贴
                AlertDialog.Builder brandBuilder = new AlertDialog.Builder(this);
                brandBuilder.setMessage("确定加入品牌区吗?")
                        .setPositiveButton("取消",
                                new DialogInterface.OnClickListener() {
                                    public void onClick(
                                            DialogInterface dialog, int id) {
                                        dialog.dismiss();
                                    }
                                })
                        .setNegativeButton("确定",
                                new DialogInterface.OnClickListener() {
                                    public void onClick(
                                            DialogInterface dialog, int id) {
                                        dialog.dismiss();
                                        PostsUtils.ApplyForBrand(mThreadListResponse.getId());
                                    }
                                }).show();
                break;

            case POST_TYPE_EXCHANGE://帖子移至分享区/互助区

            PostsUtils.ApplyPostExchange(mThreadListResponse, this);
                break;

            case REWARD_JF://帖子积分打赏
                // moderator_reward 1 starts a points reward for the post itself (receipt type 1,
                // no row positions), 2 means already rewarded, and any other value means rewards
                // are not supported.
                if (mThreadListResponse.getModerator_reward() == 1) {
                    if(TextUtils.equals(mThreadListResponse.getPost_type_extend(),"1"))
                        UMUtil.onEvent("CommuSharCaseDetaScor");
                    else if(TextUtils.equals(mThreadListResponse.getPost_type_extend(),"3"))
                        UMUtil.onEvent("CommuHelpCaseDetaScor");
                    IntentReward intentReward = getIntentParams(mThreadListResponse.getAuthor_id(), mThreadListResponse.getAdmin_level(), mThreadListResponse.getAuthor_name(), mThreadListResponse.getHead_icon(), mThreadListResponse.getIs_expert(), mThreadListResponse.getPractice_hospital(), mThreadListResponse.getVerified_status(), mThreadListResponse.getThread_name(), 1, mThreadListResponse.getId(), -1, -1, mThreadListResponse.getId());
                    PostsUtils.rewardJF4others(ForumDetailActivity.this, intentReward);
                } else if (mThreadListResponse.getModerator_reward() == 2) {
                    new ToastView("您已打赏过该内容").show();
                } else {
                    new ToastView("不支持打赏该内容").show();
                }
                break;
            case REWARD_POST://帖子悬赏
                // Opens the reward-post screen with only the post id.
                IntentReward.Builder rewardBuilder = new IntentReward.Builder();
                rewardBuilder.postId(mThreadListResponse.getId());
                JumpUtil.intentRewardPostFragment(this,rewardBuilder.build());
                break;
        }
    }


    private void recommandRequest() {
        String title;
        // The digest flag picks both the question and, on confirm, the endpoint: "1" cancels the
        // recommendation, anything else adds it.
        if ("1".equals(mThreadListResponse.getDigest())) {
            title = "确定将帖子取消精品？";
        }else{
            title = "确定将帖子推荐成精品？";
        }
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setMessage(title)
                .setPositiveButton("取消",
                        new DialogInterface.OnClickListener() {
                            public void onClick(
                                    DialogInterface dialog, int id) {
                                dialog.dismiss();
                            }
                        })
                .setNegativeButton("确定",
                        new DialogInterface.OnClickListener() {
                            public void onClick(
                                    DialogInterface dialog, int id) {
                                showProgress(R.string.hold_on,true);
                                JSONObject jsonObject = new JSONObject();
                                try {
                                    jsonObject.put("post_id",mThreadListResponse.getId());
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }
                                MedicalRequest medicalRequest;
                                if("1".equals(mThreadListResponse.getDigest())){
                                    medicalRequest = new MedicalRequest<>(ConstantsNew.BASE_URL + "forum/digest/cancel_digest",
                                            HttpParams.getRequestJsonString("forum/digest/cancel_digest",jsonObject), new BaseParser(), new ICallBack() {
                                        @Override
                                        public void onRespose(BaseParser bparser) {
                                            dismissPd();
                                            new ToastView(bparser.getTips()).showCenter();
                                            // The server's tip is shown in either case; the local
                                            // flag flips only on success, so the next menu shows
                                            // the opposite wording.
                                            if ("0".equals(bparser.getCode()))
                                                mThreadListResponse.setDigest("0");
                                        }
                                    });
                                } else{
                                    medicalRequest = new MedicalRequest<>(ConstantsNew.BASE_URL + "forum/digest/add_digest",
                                            HttpParams.getRequestJsonString("forum/digest/add_digest",jsonObject), new BaseParser(), new ICallBack() {
                                        @Override
                                        public void onRespose(BaseParser bparser) {
                                            dismissPd();
                                            new ToastView(bparser.getTips()).showCenter();
                                            if ("0".equals(bparser.getCode()))
                                                mThreadListResponse.setDigest("1");
                                        }
                                    });
                                }

                                HttpUtil.addRequest(medicalRequest);


                                // The dialog closes right after the request is queued; the
                                // progress dialog is cleared by the response.
                                dialog.dismiss();
                            }
                        }).show();
    }

    private void requestDelThread(final String post_id) {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("post_id",post_id);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        MedicalRequest medicalRequest = new MedicalRequest<>(ConstantsNew.BASE_URL + "forum/post/del_post",
                HttpParams.getRequestJsonString("forum/post/del_post",jsonObject), new BaseParser(), new ICallBack() {
            @Override
            public void onRespose(BaseParser bparser) {
                // On success the list that opened this screen is told which position and post id
                // to drop, then the screen closes.
                if ("0".equals(bparser.getCode())) {
                    Intent intent = new Intent(
                            new Intent("delete_forum_refresh"));
                    intent.putExtra("pos", mPosition);
                    intent.putExtra("post_id",post_id);
                    LocalBroadcastManager.getInstance(App.getContext())
                            .sendBroadcast(intent);
                    finish();
                } else {
                    ToastView toast = new ToastView(ForumDetailActivity.this, bparser.getTips());
                    toast.showCenter();
                }
            }
        });
        HttpUtil.addRequest(medicalRequest);
    }

    private void hateToPost(){
        JSONObject jsonObject = new JSONObject();
        try {
            // The author id is sent under Constants.HATE_ID.
            jsonObject.put(Constants.HATE_ID, mThreadListResponse.getAuthor_id());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        final MedicalRequest medicalRequest = new MedicalRequest<>(ConstantsNew.getUrl("forum/hate/add_hate"),
                HttpParams.getRequestJsonString("forum/hate/add_hate", jsonObject), new
                BaseParser(), new ICallBack() {
            @Override
            public void onRespose(BaseParser bParser) {
                if(TextUtils.equals(bParser.getCode(),"0"))
                    Toast.makeText(App.getContext(), "已为您屏蔽此人", Toast.LENGTH_SHORT).show();
                else
                    Toast.makeText(App.getContext(), bParser.getTips(), Toast.LENGTH_SHORT).show();
            }
        });
        HttpUtil.addRequest(medicalRequest);
    }

    /**
     * Main-thread handler used with 500 ms delayed messages after the composer text has been
     * changed; whatever the message, it reopens the composer popup if the composer and list exist.
     */
    private Handler handler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            if (mWriteComment != null && mListView != null) {
                mWriteComment.showPopMenu(mListView);
            }
        }
    };

    @Override
    public void onWriteSuccess(int position,String commentId, String commentImage, String originalImage, String voicePath, String voiceDuration,int anonymous,String headIcon) {
        Toast.makeText(getApplicationContext(),"评论成功",Toast.LENGTH_SHORT).show();
        isAddComment = true;
        mThreadListResponse.addOnComment();
        addComment(position,commentId,commentImage,originalImage,voicePath,voiceDuration,anonymous,headIcon);
        String comment_count = mThreadListResponse.getComment_count();
        mCommentNum.setText(comment_count);
        if (!TextUtils.isEmpty(comment_count)&&!comment_count.equals("0")) {
            tv_comment_count.setVisibility(View.VISIBLE);
            tv_comment_count.setText(comment_count);
        }else{
            tv_comment_count.setVisibility(View.GONE);
        }
        // The favorite counts are rewritten from the model alongside the comment counts.
        mFavoriteNum.setText(mThreadListResponse.getFavorite_count());
        mTabFavoriteNum.setText(mThreadListResponse.getFavorite_count());
    }

    /**
     * Builds the new comment from the signed-in user's stored profile. With anonymous 1 the name
     * and hospital are replaced by fixed text, the head icon comes from the argument and the
     * thread name is empty.
     */
    private void addComment(int position,String commentId, String commentImage,String imageOriginal,String voicePath,String voiceDuration,int anonymous,String headIcon) {
        CommentListResponse commentListResponse = new CommentListResponse();
        commentListResponse.setId(commentId);
        commentListResponse.setAuthor_id(UserData.getUid(getApplicationContext()));
        commentListResponse.setAuthor_name(anonymous==1?"匿名":UserData.getUserInfoDetail(getApplicationContext()).getUsername());
        commentListResponse.setPractice_hospital(anonymous==1?"匿名信息不可见":UserData.getUserInfoDetail(getApplicationContext()).getPractice_hospital());
        commentListResponse.setAnonymous(anonymous + "");
        // Reply fields are filled only when the composer was replying, which it marks with a reply
        // id other than "0".
        if(!"0".equals(mWriteComment.replyid)){
            commentListResponse.setReplay_author_id(mWriteComment.replyid);
            commentListResponse.setReplay_author_name(mWriteComment.replyName);
            commentListResponse.setReplay_anonymous(mWriteComment.anonymous);
        }

        commentListResponse.setMessage(mWriteComment.message);
        // The time is in seconds since the epoch, as a string.
        commentListResponse.setAddtime(System.currentTimeMillis()/1000+"");
        // A post attachment and an image are exclusive. With an attached post, an empty message
        // gets placeholder text and a non-empty one gets a suffix; without one, the image path
        // gets the same treatment.
        if (!TextUtils.isEmpty(mWriteComment.relativePostId)) {
            commentListResponse.setRelative_post_id(mWriteComment.relativePostId);
            commentListResponse.setCover_url(mWriteComment.coverUrl);
            if (!TextUtils.isEmpty(mWriteComment.coverUrl)) {
                if (TextUtils.isEmpty(mWriteComment.message)) {
                    commentListResponse.setMessage(mWriteComment.message + "如下帖所示");
                } else {
                    commentListResponse.setMessage(mWriteComment.message + "(附帖子)");
                }
            }
        } else {
            commentListResponse.setSmallUrl(commentImage);
            if (!TextUtils.isEmpty(commentImage)) {
                if (TextUtils.isEmpty(mWriteComment.message)) {
                    commentListResponse.setMessage(mWriteComment.message + "如下图所示");
                } else {
                    commentListResponse.setMessage(mWriteComment.message+"(附图片)");
                }
            }
        }
        commentListResponse.setOriginalUrl(imageOriginal);
        commentListResponse.setVoicePath(voicePath);
        commentListResponse.setVoiceDuration(voiceDuration);
        commentListResponse.setVerified_status(UserData.getUserInfoDetail(getApplicationContext()).getVerified_status());
        commentListResponse.setAdmin_level(UserData.getUserInfoDetail(getApplicationContext()).getAdmin_level());
        commentListResponse.setIs_expert(UserData.getUserInfoDetail(getApplicationContext()).getIs_expert());
        commentListResponse.setCommentup_status(0);
        commentListResponse.setCommentup_count(0);
        commentListResponse.setHead_icon(anonymous==1?headIcon: UserData.getUserInfoDetail(getApplicationContext()).getHead_ico());
        commentListResponse.setThread_name(anonymous==1?"": UserData.getUserInfoDetail(getApplicationContext()).getThread_name());
        ObjectBean bean = new ObjectBean();
        bean.setType(1);
        bean.setObj(commentListResponse);
        // -2 appends a top-level row to the list and the adapter and records -2 so load-more can
        // drop it later.
        if (position == -2) {
            mAddPostion = position;
            mCommentListResponses.add(bean);
            mAdapter.add(bean);
        } else {
            CommentListResponse listResponse = (CommentListResponse) mCommentListResponses.get(position).getObj();

            if (listResponse!=null) {
                // A reply to the accepted comment is inserted at the front of both copies, the one
                // found by getAnswerPostion and the one at index 0; other replies go to the front
                // of their parent's sub-comment list.
                if ("1".equals(listResponse.getIs_answer())) {
                    int answerPostion = getAnswerPostion();
                    if (answerPostion != -1) {
                        ((CommentListResponse) mCommentListResponses.get(answerPostion).getObj()).getSubCommentList().add(0, (CommentListResponse) bean.getObj());
                    }
                    ((CommentListResponse) mCommentListResponses.get(0).getObj()).getSubCommentList().add(0, (CommentListResponse) bean.getObj());
                } else {
                    ((CommentListResponse) mCommentListResponses.get(position).getObj()).getSubCommentList().add(0, (CommentListResponse) bean.getObj());
                }
            }

        }
        mAdapter.notifyDataSetChanged();
    }

    /**
     * Returns the index, above 0, of the first row holding a comment with is_answer "1", or -1.
     * Index 0 is skipped because it is the pinned copy, and the type 2 row's null object fails
     * instanceof.
     */
    private int getAnswerPostion() {
        if(mCommentListResponses!=null&&mCommentListResponses.size()>0){
            for (int i = 0; i < mCommentListResponses.size(); i++) {
                CommentListResponse commentListResponse = (CommentListResponse) mCommentListResponses.get(i).getObj();
                if (commentListResponse instanceof CommentListResponse && "1".equals(commentListResponse.getIs_answer())) {
                    if (i != 0)
                        return i;
                }
            }
        }
        return -1;
    }

    @Override
    protected void refresh() {
        // Reloading the post also reloads comment page 1 and builds a new composer from the
        // requestData callback.
        super.refresh();
        requestData();
    }

    @Override
    protected void loadMore() {
        super.loadMore();
        // Load-more needs at least one row; with an empty list the spinner just stops.
        if (mCommentListResponses.size() > 0)
            loadCommentData(mPostId, orderBy, 1);
        else {
            onRefreshComplete();
        }
    }

    /**
     * A missing or non-numeric count is caught and treated as 0, so the result is false.
     */
    private boolean isHasComment() {
        int count = 0;
        try {
            count = Integer.parseInt(mThreadListResponse.getComment_count());
        } catch (Exception e) {
            e.printStackTrace();
        }
        return count > 0;
    }

    ForumDetailHeader mForumDetailHeader;
    /**
     * The header's supplement action opens SendThreadActivity with the categories it passes.
     */
    private ForumDetailHeader.OnForumDetailHeaderListener mForumDetailHeaderListener = new ForumDetailHeader.OnForumDetailHeaderListener() {
        @Override
        public void onForumAdditional(List<SubscribeCatetory> mCatetoryList) {
            forwardToSendThreadAct(mCatetoryList);
        }
    };

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Rows without an ObjectBean or without a comment object, such as the type 2 row, ignore
        // taps.
        ObjectBean objectBean = (ObjectBean) parent.getAdapter().getItem(position);
        if(objectBean==null)
            return;
        CommentListResponse aCommentListResponse = (CommentListResponse) objectBean.getObj();
        if(aCommentListResponse==null)
            return;
        // The list position is reduced by 2 to get the row index, so position 4 replies to row 2.
        onClickComment(position - 2, aCommentListResponse);
    }

    /**
     * Request code for the friend picker started from the composer.
     */
    private static final int REQUEST_SELECT_FRIEND_CODE = 64;
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The camera photo and the gallery selection both go into the shared App.mSelectedImgs
        // list, which SendThreadActivity then receives for a supplement.
        if (requestCode == ConfigUtil.REQUEST_CODE_CAMERA && resultCode  == RESULT_OK) {
            PhotoInfo camraPhoto = new PhotoInfo();
            camraPhoto.setPathAbsolute(PhotoUtil.getCameraSaveFile().getAbsolutePath());
            camraPhoto.setSelected(true);
            App.mSelectedImgs.add(camraPhoto);
            forwardToSendThreadAct(null);
        }
        if (requestCode == ConfigUtil.REQUEST_CODE_GALLERY && resultCode == RESULT_OK) {
            forwardToSendThreadAct(null);
        }
        // DecorateImageActivity returns under 2001 with result 2007. A missing save path falls
        // back to the default crop file, and an unreadable bitmap stops here.
        if (requestCode == 2001 && resultCode == 2007 ) {
            Bundle bundle = data.getExtras();
            String savedPath =  bundle.getString("saveUri");
            if (TextUtils.isEmpty(savedPath)) {//savedPath为空时使用默认路径
                savedPath = PhotoUtil.CROPIMAGE_SAVE_PATH + "/croped_image.jpg";
            }
            App.mSelectedImgs.clear();
            Bitmap bitmap = BitmapUtil.getDiskBitmap(savedPath);
            if (bitmap == null)
                return;
            ImageSpan imageSpan = new ImageSpan(this, bitmap);
            String contentStr = mWriteComment.mEditText.getText().toString();
            // The previous cropped image span is cut out of the current text, so "X hello" with X
            // spanning 0 to 1 leaves "hello". The text is then rebuilt as the new image span
            // followed by that text.
            if (spannableString != null) {
                Spanned text = (Spanned) mWriteComment.mEditText.getText();
                ImageSpan[] oldSpans = spannableString.getSpans(0, spannableString.length(), ImageSpan.class);
                if (oldSpans.length > 0 && text.getSpanStart(oldSpans[0]) >= 0) {
                    contentStr = contentStr.substring(0, text.getSpanStart(oldSpans[0])) + contentStr.substring(text.getSpanEnd(oldSpans[0]));
                }
            }
            mWriteComment.mEditText.setText("");
            spannableString = new SpannableString(" ");
            spannableString.setSpan(imageSpan, 0, spannableString.length(),
                    Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
            mWriteComment.mEditText.append(spannableString);
            mWriteComment.mEditText.append(contentStr);
            // Attaching an image clears any attached post, matching the either-or choice in
            // addComment.
            mWriteComment.setImageUploadUrl(savedPath);
            mWriteComment.coverUrl = null;
            mWriteComment.relativePostId = null;
            handler.sendEmptyMessageDelayed(0, 500);
        }

        // Camera and gallery replies both pass through the crop screen, which reports back under
        // 2001.
        if (requestCode == ConfigUtil.REQUEST_CODE_CAMERA_REPLY && resultCode == RESULT_OK) {
            App.mSelectedImgs.clear();
            String url = PhotoUtil.getCameraSaveFile().getAbsolutePath();
            L.e("拍照路径  "+url);
            goDecorateActivity(url);
        }

        if (requestCode == ConfigUtil.REQUEST_CODE_GALLERY_REPLY && resultCode == RESULT_OK ) {
            // The gallery picker was limited to one image, so the first selected entry is used.
            String url = App.mSelectedImgs.get(0).getPathAbsolute();
            App.mSelectedImgs.clear();
            L.e("图片选择路径  "+url);
            goDecorateActivity(url);
        }

        if (requestCode == REQUEST_SELECT_FRIEND_CODE && resultCode == RESULT_OK) {
            if (data == null) return;
            List<MyFriendsBean> list = (ArrayList<MyFriendsBean>) data.getSerializableExtra("selectFriends");
            if (list == null || list.size() == 0) return;
            // Friends are joined as @name with no separator and one trailing space, so two friends
            // a and b give "@a@b ".
            StringBuffer mSelectFriends = new StringBuffer();
            for (int i = 0; i < list.size(); i++) {
                MyFriendsBean bean = list.get(i);
                mSelectFriends.append("@").append(bean.getUsername());
            }
            mWriteComment.mEditText.append(mSelectFriends.toString()+" ");
            mWriteComment.setAtFriendStr(list);
            handler.sendEmptyMessageDelayed(0, 500);
        }

        // Posts picked from the user's content or from the case picker are attached as an image
        // span through addFeedToWriteComment.
        if ((requestCode == ConfigUtil.REQUEST_CODE_USER_ADD_REPLY || requestCode == ConfigUtil.REQUEST_CODE_YILIANTI) && resultCode == RESULT_OK) {
            String relativePostId = data.getStringExtra("post_id");
            String coverUrl = data.getStringExtra("url");
            App.mSelectedImgs.clear();
            addFeedToWriteComment(relativePostId, coverUrl);
        }

        if (requestCode == ConfigUtil.REQUEST_CODE_SHOUCANG && resultCode == RESULT_OK) {
            if (data != null) {
                String relativePostId = data.getStringExtra("post_id");
                String coverUrl = data.getStringExtra("url");
                addFeedToWriteComment(relativePostId, coverUrl);
            }
        } else if (requestCode == ConfigUtil.REQUEST_CODE_SHUJIA) {
            if (data != null) {
                Bundle bundle = data.getExtras();
                String url = ((ISearchCommonResponseData) bundle.getSerializable(ISearchUtil.BUNDLE_KEY)).getInfo().replace(" ", "%20");
                SpannableString spanString = new SpannableString(url);
                ForegroundColorSpan span = new ForegroundColorSpan(Color.BLUE);
                spanString.setSpan(span, 0, url.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                mWriteComment.mEditText.append(spanString);
                mWriteComment.mEditText.append("   ");
            }
        } else if (requestCode == ConfigUtil.REQUEST_CODE_WENJIAN) {
            if (data != null) {
                Bundle bundle = data.getExtras();
                ArrayList<FileMsgBean> mSelectedItem = (ArrayList<FileMsgBean>) bundle.getSerializable(LocalFileActivity.PDFFILE);
                if (mSelectedItem.size() > 0) {
                    for (FileMsgBean msgBean : mSelectedItem) {
                        if (msgBean != null) {
                            String url = msgBean.getDownload_url().replace(" ", "%20");
                            SpannableString spanString = new SpannableString(url);
                            ForegroundColorSpan span = new ForegroundColorSpan(Color.BLUE);
                            spanString.setSpan(span, 0, url.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                            mWriteComment.mEditText.append(spanString);
                            mWriteComment.mEditText.append("   ");
                        }
                    }
                }
            }
        } else if (requestCode == ConfigUtil.REQUEST_CODE_ISEARCH) {
            if (data != null) {
                new ToastView("ISearch").showCenter();
            }
        }

        if (requestCode == 10016 && resultCode == RESULT_OK) {
            refresh();
        }
        // Tag selection returns under 1000. Ids go into a JSON array, and when the last tag's id
        // is "-1" its name is sent as the custom tag, so [5, 9, -1 "x"] sends ids 5, 9, -1 and
        // "x".
        if (requestCode == 1000 && resultCode == RESULT_OK) {
            if (data == null) {
                return;
            }
            ArrayList<SearchTag> tagsList = (ArrayList<SearchTag>) data.getSerializableExtra("tags");
            try {
                String customTag = "";
                JSONArray tagArray = new JSONArray();
                if (tagsList != null && tagsList.size() > 0) {
                    for (int i = 0; i < tagsList.size(); i++) {
                        tagArray.put(i, tagsList.get(i).getId());
                        if (i == (tagsList.size()-1)&& TextUtils.equals(tagsList.get(i).getId(), "-1")) {
                            customTag = tagsList.get(i).getTagName();
                        }
                    }
                }
                PostsUtils.modifyTag(mThreadListResponse.getId(), tagArray, "2", customTag, this);

            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        // A money reward to the post updates the header; type "7" posts then show the model's
        // reward money on both bars.
        if (requestCode == 1 && resultCode == RESULT_OK && data != null && mForumDetailHeader != null) {
            IntentReward intentReward = (IntentReward) data.getSerializableExtra("content");
            mForumDetailHeader.updateRewardMoney(intentReward.getMoney());
            if(TextUtils.equals("7", mPostTypeExtend)) {
                mTabTvSumPoint.setText(mThreadListResponse.getRewardMoney());
                mTvSumPoint.setText(mThreadListResponse.getRewardMoney());
            }
        }

        // Codes 4 and 16 carry money and points rewards for comments, which the adapter applies to
        // the matching rows.
        if (requestCode == 4 && resultCode == RESULT_OK) {
            if (data == null) return;
            IntentReward intentReward = (IntentReward) data.getSerializableExtra("content");
            if (mAdapter != null) {
                mAdapter.updateCommentRewardMoney(intentReward);
            }
        }

        if (requestCode == REQUEST_REWARD_POST_CODE && resultCode == RESULT_OK && data != null) {
            IntentReward reward = (IntentReward) data.getSerializableExtra("key_content");
            if (reward != null) {
                // The reward type is stored before initMyCardStyle so the author's label switches
                // to already-rewarded; amount and end time are stored next, and the header
                // redraws.
                mThreadListResponse.setReward_type(reward.getReward_type());
                initMyCardStyle();
                mThreadListResponse.setReward_amount(reward.getReward_amount());
                mThreadListResponse.setReward_endtime(reward.getReward_endtime());
                if(mForumDetailHeader != null){
                    mForumDetailHeader.updateHeaderView(mThreadListResponse, mIsMe);
                }
            }
        }

        if (requestCode == 16 && resultCode == RESULT_OK) {
            if (data == null) return;
            IntentReward intentReward = (IntentReward) data.getSerializableExtra("content");
            if (mAdapter != null) {
                mAdapter.updateCommentRewardIntegral(intentReward);
            }
        }

        if (requestCode == 8 && resultCode == RESULT_OK && data != null && mReportLayout != null) {
            IntentReward intentReward = (IntentReward) data.getSerializableExtra("content");
            // A points reward to the post marks it as already rewarded locally, then adds the
            // awarded points to the shown total, so "30" plus 5 shows 35 for non-authors.
            mThreadListResponse.setModerator_reward(2);
            int point_count = (int) intentReward.getPoint_count();
            if (point_count>0) {
                String jifen_count = mTvSumPoint.getText().toString().trim();
                int count = 0;
                if (!TextUtils.isEmpty(jifen_count)) {
                    count = Integer.valueOf(jifen_count);
                }
                point_count += count;
                if(!mIsMe) {
                    mTvSumPoint.setText(String.valueOf(point_count));
                    mTabTvSumPoint.setText(String.valueOf(point_count));
                    mForumDetailHeader.updateRewardJifen(point_count);
                }
            }

        }

    }

    private void addFeedToWriteComment(final String relativePostId, final String coverUrl) {

        // The cover is loaded at 20 dp square, 60 px on a density-3 screen. Only a successful load
        // appends the image span and records the post id and cover url; a failed or cancelled load
        // leaves the composer unchanged.
        ImageSize targetSize = new ImageSize(AppUtils.dip2px(getApplicationContext(), 20), AppUtils.dip2px(getApplicationContext(), 20));
        ImageLoader.getInstance().loadImage(coverUrl, targetSize, new ImageLoadingListener() {

            @Override
            public void onLoadingStarted(String s, View view) {

            }

            @Override
            public void onLoadingFailed(String s, View view, FailReason failReason) {

            }

            @Override
            public void onLoadingComplete(String s, View view, Bitmap bitmap) {
                if (bitmap != null) {
                    ImageSpan imageSpan = new ImageSpan(ForumDetailActivity.this, bitmap);
                    SpannableString spannableString = new SpannableString(" ");
                    spannableString.setSpan(imageSpan, 0, spannableString.length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
                    mWriteComment.mEditText.append(spannableString);
                    mWriteComment.coverUrl = coverUrl;
                    mWriteComment.relativePostId = relativePostId;
                    handler.sendEmptyMessageDelayed(0, 500);
                }
            }

            @Override
            public void onLoadingCancelled(String s, View view) {

            }
        });

    }

    /**
     * Updates the model and replaces the activity result; it runs on every favorite change and
     * again in finish, and the last call is what the opener receives.
     */
    private void saveFavoriteState(int position, String status, String count) {
        if (mThreadListResponse != null) {
            mThreadListResponse.setFavorite_status(status);
            mThreadListResponse.setFavorite_count(count);
            Intent intent = new Intent();
            intent.putExtra("position", position);
            intent.putExtra("status", status);
            intent.putExtra("count", count);
            intent.putExtra("post_id",mThreadListResponse.getId());
            setResult(RESULT_OK, intent);
        }
    }

    @Override
    public void onActivityReenter(int resultCode, Intent data) {
        super.onActivityReenter(resultCode, data);
    }

    /**
     * Loads the post content, adding is_push 1 for screens opened from a push.
     */
    private void requestData() {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("post_id", mPostId);
            if (TextUtils.equals(mFromType, "push")) {
                jsonObject.put("is_push", 1);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        medicalRequest = new MedicalRequest<>(ConstantsNew.BASE_URL + "forum/post/get_one_post_content",
                HttpParams.getRequestJsonString("forum/post/get_one_post_content", jsonObject), new BaseParser(), new ICallBack() {
            @Override
            public void onRespose(BaseParser bparser) {
                dismissPd();
                if (TextUtils.equals(bparser.getCode(), "0")) {
                    L.e("帖子详情返回接口 " + bparser.getString());
                    try {
                        mThreadListResponse = ParsePostData.parsePostDataObject(bparser.getString());
                        // Type, edit flag and authorship are set before initAfferAeward and
                        // refreshHeaderData, which read them.
                        mPostTypeExtend = mThreadListResponse.getPost_type_extend();
                        mCanEdit = mThreadListResponse.getCan_edit();
                        mIsMe = TextUtils.equals(UserData.getUid(), mThreadListResponse.getAuthor_id());
                        initAfferAeward();
                        mAdapter.setmThreadListResponse(mThreadListResponse);
                        refreshHeaderData();
                        if (!TextUtils.isEmpty(isfrom_comment) && "1".equals(isfrom_comment) && isHasComment()) {
                            needScrollToComment = true;
                        }
                        // Comments load before the composer is created, so taps that reach
                        // onClickComment in between return without opening it.
                        loadCommentData(mPostId, orderBy, 0);
                        mWriteComment = new WriteComment(ForumDetailActivity.this, -2, ForumDetailActivity.this, isVoiceAble());
                        mWriteComment.setZhanweiLayout(mLlZhanweiCommentLayout);
                        setResultData(mThreadListResponse);
                        ISearchUtil.initYinYongPart(mYinyong, mLlBottomView, mRlYinyong, mTvYinyong, mISearchCommonResponseData);
                        applyUserTitleData();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                } else {
                    new ToastView(bparser.getTips()).showCenter();
                    // The screen closes when the server's tip text equals the deleted-post
                    // message.
                    if (TextUtils.equals("帖子已删除", bparser.getTips())) {
                        finish();
                    }
                }
            }
        });
        HttpUtil.addRequest(medicalRequest);
    }

    /**
     * 顶部作者信息栏填充
     */
    private void applyUserTitleData() {
        // Fills the compact author bar shown after scrolling; the follow button is hidden on the
        // viewer's own post.
        ImageLoader.getInstance().displayImage(mThreadListResponse.getHead_icon(), mUserIconTitle, AppUtils.avatorCircleOptions);
        ImageLoader.getInstance().displayImage(mThreadListResponse.getAdorn_badge(), mIvHuizhangTitle);
        UserBusinessUtils.setVerifySex(mThreadListResponse.getIs_expert(), mThreadListResponse.getIsinside(), mThreadListResponse.getSex(), mThreadListResponse.getVerified_status(), mIvAuthenTitle);
        UserBusinessUtils.setMasterInfo(mUserNameTitle, mThreadListResponse.getAdmin_level());
        mUserNameTitle.setText(mThreadListResponse.getAuthor_name());
        mUserThreadTitle.setText(mThreadListResponse.getFollower_count() + "粉丝");
        if (TextUtils.equals(mThreadListResponse.getAuthor_id(), UserData.getUid())) {
            mFavFollowViewTitle.setVisibility(View.GONE);
        } else {
            mFavFollowViewTitle.setVisibility(View.VISIBLE);
            mFavFollowViewTitle.showThis();
            mFavFollowViewTitle.setData(mThreadListResponse.getFollow_status(), mThreadListResponse.getAuthor_id());
        }
    }

    /**
     * 底部悬赏/打赏按钮的点击与样式
     */
    private void initAfferAeward() {
        // Only the author gets these listeners. Posts of post_type 1 answer with a not-supported
        // toast; other posts open the reward-post screen while reward_type is "0" and otherwise
        // report an existing reward.
        if (mIsMe) {
            if (TextUtils.equals("1", "" + mThreadListResponse.getPost_type())) {
                View.OnClickListener onClickListener = new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        new ToastView("专家贴不支持悬赏").showCenter();
                    }
                };
                mReportLayout.setOnClickListener(onClickListener);
                mTabReportLayout.setOnClickListener(onClickListener);
            } else {
                View.OnClickListener onClickListener = new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (TextUtils.equals(mThreadListResponse.getReward_type(), "0")) {
                            IntentReward.Builder builder = new IntentReward.Builder();
                            builder.postId(mThreadListResponse.getId());
                            JumpUtil.intentRewardPostFragment(ForumDetailActivity.this, builder.build());
                        } else {
                            new ToastView("已悬赏过该帖，不可重复悬赏").showCenter();
                        }
                    }
                };
                mReportLayout.setOnClickListener(onClickListener);
                mTabReportLayout.setOnClickListener(onClickListener);
                initMyCardStyle();
            }
        }
        // For editable type "7" posts this listener is assigned last, so it replaces the author's
        // reward listener set above.
        if (TextUtils.equals("7", mPostTypeExtend) && TextUtils.equals("1", mCanEdit)) {
            View.OnClickListener onClickListener = new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    JumpUtil.intentForumDetailsRewardFragment(ForumDetailActivity.this, getIntentParams().build(), 1);
                }
            };
            mReportLayout.setOnClickListener(onClickListener);
            mTabReportLayout.setOnClickListener(onClickListener);
        }
        if (TextUtils.equals("7", mPostTypeExtend)) {
            mIvRewardImg.setImageResource(R.drawable.ic_comment_reward);
            mTabIvRewardImg.setImageResource(R.drawable.ic_comment_reward);
        }
        if (TextUtils.equals("7", mPostTypeExtend)) {
            mTabTvSumPoint.setText(mThreadListResponse.getRewardMoney());
            mTvSumPoint.setText(mThreadListResponse.getRewardMoney());
        }
    }

    private void initMyCardStyle() {
        // Authors see a reward label and icon instead of point totals; reward_type "0" picks the
        // not-yet-rewarded label.
        if (mIsMe) {
            if (TextUtils.equals(mThreadListResponse.getReward_type(), "0")) {
                mTvSumPoint.setText("悬赏");
                mTabTvSumPoint.setText("悬赏");
            } else {
                mTvSumPoint.setText("已悬赏");
                mTabTvSumPoint.setText("已悬赏");
            }
            mIvRewardImg.setImageResource(R.drawable.tiezixuasnshang);
            mTabIvRewardImg.setImageResource(R.drawable.tiezixuasnshang);
        }
    }

    private void takePhotoReply() {
        Intent intent = new Intent("android.media.action.IMAGE_CAPTURE");
        // The "output" extra tells the camera app where to write the photo; the same file is read
        // back in onActivityResult.
        intent.putExtra("output", Uri.fromFile(PhotoUtil.getCameraSaveFile()));
        startActivityForResult(intent, ConfigUtil.REQUEST_CODE_CAMERA_REPLY);
    }

    private void doSelectPhotoReply() {
        Intent aIntent = new Intent(this, LocalPhotoActivity.class);
        // maxLength 1 limits the picker to a single image, which the result branch reads as the
        // first entry.
        aIntent.putExtra("maxLength", 1);
        startActivityForResult(aIntent, ConfigUtil.REQUEST_CODE_GALLERY_REPLY);
        overridePendingTransition(R.anim.ralmetix_photo_picker_activity_open, R.anim.medlithger_activity_stay);
    }

    private void doSelectFromFav() {
        startActivityForResult(JumpUtil.intentUserSelectFavoriteFormFragment(this, UserData.getUid(), "我的收藏", "您确认要在回复中分享该链接吗？"), ConfigUtil.REQUEST_CODE_SHOUCANG);
    }

    private void doSelectFromNeiRong() {
        Intent intent = new Intent(this, ForumAddActivity.class);
        intent.putExtra("msg", "您确认要在回复中分享该链接吗？");
        startActivityForResult(intent, ConfigUtil.REQUEST_CODE_USER_ADD_REPLY);
    }

    private void doSelectFromBookShelf() {
        Intent intent = new Intent(this, ISearchShuJiaActivityV2.class);
        intent.putExtra("flag", "IM");
        startActivityForResult(intent, ConfigUtil.REQUEST_CODE_SHUJIA);
    }

    private void doSelectFromFile() {
        Intent intent = new Intent(this, LocalFileActivity.class);
        startActivityForResult(intent, ConfigUtil.REQUEST_CODE_WENJIAN);
    }

    private void doSelectFromISearch() {
        Intent intent = new Intent(this, ISearchHomeSearchActivity.class);
        intent.putExtra(ISearchUtil.ISSHOWYINYONG, true);
        // The shared activity list is reset before searching; the chosen citation returns through
        // the ISearchUtil static fields read in onResume, not through a result.
        ISearchUtil.sYinYongActivities = new ArrayList<>();
        startActivity(intent);
    }

    private void forwardToSendThreadAct(List<SubscribeCatetory> mCatetoryList) {
        if (mThreadListResponse != null) {
            String postId = mThreadListResponse.getId();
            if (!TextUtils.isEmpty(postId)) {
                Intent intent = new Intent(this, SendThreadActivity.class);
                intent.putExtra("addType", 1);
                intent.putExtra("is_expert_form", mThreadListResponse.getPost_type() == 1);
                intent.putExtra("post_id", postId);
                intent.putExtra("category", (Serializable) mCatetoryList);
                intent.putExtra("answer_index", mThreadListResponse.getAnswer_index());
                // Opens the supplement editor with the post id, categories, answer index, number
                // of existing supplements and the area type.
                intent.putExtra("add_content_times", mThreadListResponse.getAdd_contents().size());
                intent.putExtra("show_answers_from_where", mThreadListResponse.getPost_type_extend());
                startActivityForResult(intent, ConfigUtil.REQUEST_CODE_SENDTHREAD);
            }
        }
    }

    private void goDecorateActivity(String url) {
        Intent aIntent = new Intent(this, DecorateImageActivity.class);
        // Request code 2001 is matched with result code 2007 in onActivityResult.
        aIntent.putExtra("imagefloder_file_path_keywords", url);
        startActivityForResult(aIntent, 2001);
        overridePendingTransition(R.anim.ralmetix_photo_picker_activity_open, R.anim.medlithger_activity_stay);
    }

    /**
     * 收藏状态变更通知
     *
     * @param position 帖子在列表中的位置
     * @param count    收藏数
     */
    private void notifyFavState(int position, String status, String count) {
        // Sends the same position, status, count and post id as the result intent, so list screens
        // that did not start this one can update as well.
        Intent intent = new Intent("forum_update_fav");
        intent.putExtra("pos", position);
        intent.putExtra("state", status);
        intent.putExtra("count", count);
        intent.putExtra("post_id",mThreadListResponse.getId());
        LocalBroadcastManager.getInstance(App.getContext()).sendBroadcast(intent);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            // The back key first closes an open composer popup and closes the screen only on a
            // second press.
            backAction();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    private void backAction() {
        if (mWriteComment != null && mWriteComment.isPopShowing()) {
            mWriteComment.dismissPopUp();
        } else {
            finish();
        }
    }

    private BroadcastReceiver receiver = new BroadcastReceiver() {

        @Override
        public void onReceive(Context mContext, Intent intent) {
            // Broadcasts arriving while the screen is finishing are ignored.
            if (isFinishing()) {
                return;
            }
            String action = intent.getAction();
            // Supplement and post-move broadcasts reload the whole post; tag and category changes
            // reload only the header's tags; invitations reload the invite list; headset plug
            // events pass the "state" extra, 0 by default, to the adapter's audio routing.
            if (TextUtils.equals(action, "buchong_forum_refresh")) {
                refresh();
            } else if (TextUtils.equals(action, "forum_update_category_refresh")) {
                mForumDetailHeader.requestTagThread();
            } else if (TextUtils.equals(action, "forum_update_invite_friend")) {
                mForumDetailHeader.requestInvitedData();
            } else if (action.equals(android.media.AudioManager.ACTION_HEADSET_PLUG)) {
                mAdapter.setAudioPlayByEarPhone(intent.getIntExtra("state", 0));
            }
            else if (TextUtils.equals(action, "modifytag_forum_refresh")) {
                mForumDetailHeader.requestTagThread();
            } else if (TextUtils.equals(action, "com.medicallighter.postexchanged")) {
                refresh();
            }
        }
    };
}
