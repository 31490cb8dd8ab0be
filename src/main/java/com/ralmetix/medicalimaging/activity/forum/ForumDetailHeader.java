/*
 * Builds and fills the header of a forum post detail screen: author row, follow state, reward and
 * vote areas, a picture/video pager with a segment indicator, related resources, invite and
 * referral avatar rows, and a WebView that renders the post HTML with a custom text-selection
 * menu. The host must call getHeaderView first. It inflates the layout, wires click handlers and
 * starts a background draft lookup. The host then calls updateHeaderView with a
 * ThreadListResponse, which is stored in mThreadListResponse and drives every later click handler
 * and network callback. Those callbacks write back into shared fields such as mInviteList,
 * mMyInviteIds, mCategoryDialog and categoryDialog. Vote and follow requests share one progress
 * dialog, opened by showProgress and closed by dismissPd in their callbacks.
 */
package com.ralmetix.medicalimaging.activity.forum;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Matrix;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RadioButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.activeandroid.query.From;
import com.activeandroid.query.Select;
import com.ralmetix.medicalimaging.R;
import com.ralmetix.medicalimaging.activity.CommonWebViewActivity;
import com.ralmetix.medicalimaging.activity.PayActivity;
import com.ralmetix.medicalimaging.activity.chat.ChatJoinGroupActivity;
import com.ralmetix.medicalimaging.activity.chat.PrivateAndGroupChatActivity;
import com.ralmetix.medicalimaging.activity.forum.selectedablewebview.ActionSelectListener;
import com.ralmetix.medicalimaging.activity.forum.selectedablewebview.CustomActionWebView;
import com.ralmetix.medicalimaging.activity.isearch.ISearchHomeSearchActivity;
import com.ralmetix.medicalimaging.activity.usercenter.ToolsAtlasDetailActivity;
import com.ralmetix.medicalimaging.adapter.forum.ExpertPagerAdapter;
import com.ralmetix.medicalimaging.adapter.forum.ForumDetailImgsAdapter;
import com.ralmetix.medicalimaging.app.App;
import com.ralmetix.medicalimaging.bean.ELianTiFenLeiResponse;
import com.ralmetix.medicalimaging.bean.FenLeiResponse;
import com.ralmetix.medicalimaging.bean.SubscribeCatetory;
import com.ralmetix.medicalimaging.bean.forum.IntentReward;
import com.ralmetix.medicalimaging.bean.forum.InviteBean;
import com.ralmetix.medicalimaging.bean.forum.ThreadListResponse;
import com.ralmetix.medicalimaging.bean.isearch.ISearchYingTengResponseVo;
import com.ralmetix.medicalimaging.bean.usercenter.UserData;
import com.ralmetix.medicalimaging.bean.usercenter.VoteOption;
import com.ralmetix.medicalimaging.customerview.FollowAuthorView;
import com.ralmetix.medicalimaging.db.draft.CaseDraft;
import com.ralmetix.medicalimaging.inter.EFenLeiInterface;
import com.ralmetix.medicalimaging.inter.FenLeiInterface;
import com.ralmetix.medicalimaging.inter.ThreadListMenuListener;
import com.ralmetix.medicalimaging.newversion.common.ImgLoader;
import com.ralmetix.medicalimaging.parse.ParserInvite;
import com.ralmetix.medicalimaging.parse.VotedParser;
import com.ralmetix.medicalimaging.request.BaseParser;
import com.ralmetix.medicalimaging.request.HttpParams;
import com.ralmetix.medicalimaging.request.HttpUtil;
import com.ralmetix.medicalimaging.request.ICallBack;
import com.ralmetix.medicalimaging.request.MedicalRequest;
import com.ralmetix.medicalimaging.request.manager.SimpleRequest;
import com.ralmetix.medicalimaging.utils.AppUtils;
import com.ralmetix.medicalimaging.utils.BroadCastManagerUtil;
import com.ralmetix.medicalimaging.utils.CategoryDialog;
import com.ralmetix.medicalimaging.utils.ConstantsNew;
import com.ralmetix.medicalimaging.utils.DateUtils;
import com.ralmetix.medicalimaging.utils.ELianTiCategoryDialog;
import com.ralmetix.medicalimaging.utils.Json_U;
import com.ralmetix.medicalimaging.utils.L;
import com.ralmetix.medicalimaging.utils.StringUtil;
import com.ralmetix.medicalimaging.utils.TimeUtility;
import com.ralmetix.medicalimaging.utils.UMUtil;
import com.ralmetix.medicalimaging.utils.UserUtil;
import com.ralmetix.medicalimaging.utils.controller.FeiLeiDataUtil;
import com.ralmetix.medicalimaging.utils.controller.JumpUtil;
import com.ralmetix.medicalimaging.utils.controller.UserBusinessUtils;
import com.ralmetix.medicalimaging.utils.share.Share;
import com.ralmetix.medicalimaging.widget.CustomProgressDialog;
import com.ralmetix.medicalimaging.widget.MyDialog;
import com.ralmetix.medicalimaging.widget.MyViewPager;
import com.ralmetix.medicalimaging.widget.ToastView;
import com.ralmetix.medicalimaging.widget.dialogsview.AuthorityPopupWindow;
import com.ralmetix.medicalimaging.wdiget.dialogsview.ChildViewpager;
import com.ralmetix.medicalimaging.widget.dialogsview.DialogUtil;
import com.ralmetix.medicalimaging.widget.dialogsview.SeeBiggerImagePopupWindow;
import com.ralmetix.medicalimaging.widget.tag.LabelFlowLayout;
import com.nostra13.universalimageloader.core.ImageLoader;

import io.rong.imlib.model.MessageContent;
import io.rong.imlib.model.UserInfo;
import io.rong.message.TextMessage;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 帖子详情的头部视图
 *
 */

public class ForumDetailHeader implements ChildViewpager.OnSingleTouchListener, View.OnClickListener {

    /**
     * Compared for equality with the size of the post's add_contents list in xiuGaiBingLi. When
     * exactly this many supplements already exist, the author gets a completion toast instead of
     * the supplement callback.
     */
    private static final int ADD_FORUM_TIMES = 6;// 最多补充的次数

    /**
     * Filled by requestInvitedData with the ids of invite entries whose is_myinvite is "1". It
     * stays null until at least one such entry arrives. The invite pages receive both arrays only
     * when this one is non-null.
     */
    private String[] mMyInviteIds;
    /**
     * Invite-thread values gathered in the same loop as mMyInviteIds, so a position here pairs
     * with the same position there.
     */
    private String[] mMyInviteThreadIds;

    private Context mContext;
    private ImageView mUserIcon; // 发帖人头像
    private LinearLayout mCommentMenuBar; // 带数字的评论,点赞等小布局
    private CustomActionWebView mCustomActionWebView; // 带自定义菜单的webView
    private TextView mTvReadCount;// 阅读量
    private ImageView iv_answer;
    private ImageView iv_huizhang;
    private ImageView ivLevel;// 专家头像上的等级信息图标
    private ChildViewpager mChildViewpager; // 滚动的帖子图片
    private ImageView mCursorView; // 帖子图片下的圆形指示器
    private RelativeLayout mCursorLayout; // 帖子图片下的圆形指示器容器
    private TextView mUserThread; // 组织名称
    private TextView mAuthorName; // 发帖人姓名
    private TextView threadMessageTitle; // 帖子名字
    private TextView mMessage; // 帖子内容
    private ImageView iv_authen;
    private TextView tv_time;
    private LabelFlowLayout lfl;
    private LinearLayout mRewardLayout;
    private RelativeLayout rlReward;
    private TextView mReward;
    private TextView mTvReward;
    private TextView mTvRewardJifen;// 悬赏积分金额
    private FrameLayout flShareIdea;

    private ImageView iv_details_view;// 阅读模式

    private TextView mTvDashLine;
    private TextView mPageIndex; // 帖子圆形指示器前的第几张共几张
    private List<SubscribeCatetory> mCatetoryList;
    private List<String> mFenLeiIdList;
    private ImageView attention_status;
    private AuthorityPopupWindow mAuthorityPopupWindow;
    private CategoryDialog mCategoryDialog;// 研讨分类
    /**
     * Written by the background thread in restoreData with the first stored draft of type "1". It
     * stays null when no draft exists or the query throws.
     */
    CaseDraft caseDraft;
    private RelativeLayout leftLayout;
    private ThreadListResponse mThreadListResponse;
    private SeeBiggerImagePopupWindow mSeeBiggerImagePopupWindow;
    /**
     * Stored through setmThreadListMenuListener. Nothing in this class calls it.
     */
    public ThreadListMenuListener mThreadListMenuListener;
    private View mView;
    private TextView tvRewardTag; // 悬赏标签(悬赏已结束、悬赏中(1元，10积分))
    private TextView tvRewardEndTime;
    private TextView tvRewardMoney; // 悬赏的金额
    private TextView tvReward; // 悬赏红包图标
    private LinearLayout llRelateSource; // 关联资源根布局
    private TextView mTvTuijian; // 推荐资源
    public LinearLayout mFavoriteLayout = null;
    public LinearLayout mShareLayout = null;
    public LinearLayout mCommentLayout = null;
    public LinearLayout mReportLayout = null;
    private FollowAuthorView fav_follow_view;// 关注按钮
    /**
     * Each entry is an inclusive {first, last} zero-based page range for one indicator segment.
     * loadForumImgs rebuilds it from the add_img_index fields.
     */
    private List<int[]> cursorArray;
    /**
     * Pixel width of one indicator segment: the pager width divided by the number of ranges. For
     * example, a 1080 px wide pager with 3 ranges gives 360.
     */
    private int bmpW;

    /**
     * Created once in getHeaderView. Its positive button dismisses it and then calls
     * attention(false), so an unfollow only starts after the user confirms.
     */
    private MyDialog dialog;// 取消关注点击后弹出的dialog
    private MyViewPager mExpertViewPager;  // 专家推荐
    private ForumDetailImgsAdapter mImgsAdapter;
    private ExpertPagerAdapter mExpertAdapter;

    private TextView tvInviteTip;// 邀请提示文字

    private List<View> mExpertViewList;

    private ViewGroup mInviteLayout;// 邀请专家的头像容器
    private TextView tv_title;//投票标题
    private LinearLayout ll_vote_details;// 投票布局
    private LinearLayout ll_vote;//投票根布局
    private FrameLayout flSpace;
    private ViewGroup mInviteMoreLayout;// 邀请专家入口布局

    private ViewGroup mEInviteLayout;// 邀请专家头像的容器
    private ViewGroup mEZhuanZhenLayout; // 转诊的头像
    private ViewGroup mPayLayout; // 专家贴布局
    private TextView mPayStatusView;
    /**
     * Copied from the post at the end of updateHeaderView. Until then it is null, so the
     * extend-type-"7" guard in the two alternate click handlers does not block.
     */
    private String mPostTypeExtend;
    /**
     * Holds the post's can_edit flag for the same guard. A value of "1" lets extend-type-"7" posts
     * use the alternate invite and referral entries.
     */
    private String mCanEdit;
    private LinearLayout llInviteReward;
    private LinearLayout llInviteRewardE;
    private List<InviteBean> mInviteList;
    /**
     * Created lazily by requestEFenLeiData or by the draft callback in restoreData, whichever runs
     * first. Both paths check for null first and pass mOnDismissListener, so referral requests
     * fire when it closes.
     */
    private ELianTiCategoryDialog categoryDialog;
    private List<InviteBean> mEInviteList;
    private List<InviteBean> mEZhuanZhenList;
    /**
     * Parallel to mPicAndVideoUrl: the same index in both lists describes the same pager page.
     * Videos come first, then pictures.
     */
    private ArrayList<ThreadListResponse.VideoBean> mPicAndVideoData;
    /**
     * Cover or picture URLs handed to the pager adapter. An empty or null list makes loadForumImgs
     * return before touching the pager.
     */
    private ArrayList<String> mPicAndVideoUrl;

    /**
     * Keeps only the context. Views exist after getHeaderView, and data arrives with
     * updateHeaderView.
     */
    public ForumDetailHeader(Context context) {
        mContext = context;
    }

    /**
     * Inflates the layout once and caches it in mView, so later calls return the same view
     * whatever root is passed. root only supplies layout params, because attachToRoot is false and
     * the caller adds the view itself. The header starts GONE and becomes visible only at the end
     * of updateHeaderView.
     */
    public View getHeaderView(ViewGroup root) {
        if (mView == null) {
            mView = LayoutInflater.from(mContext).inflate(R.layout.ralmetix_forum_detail_header_layout, root, false);
            mView.setVisibility(View.GONE);
            flSpace = mView.findViewById(R.id.fl_space);
            mCommentMenuBar = mView.findViewById(R.id.forum_bar);
            mShareLayout = mView.findViewById(R.id.share_layout);
            mCommentLayout = mView.findViewById(R.id.comment_layout);
            mFavoriteLayout = mView.findViewById(R.id.favorite_layout);
            mReportLayout = mView.findViewById(R.id.report_layout);
            mExpertViewPager = mView.findViewById(R.id.viewpager_expert);
            attention_status = mView.findViewById(R.id.attention_status);
            attention_status.setOnClickListener(this);
            mPayLayout = mView.findViewById(R.id.rl_pay);
            mPayLayout.setOnClickListener(this);// 专家贴支付
            mPayStatusView = mView.findViewById(R.id.tv_pay_status);
            mChildViewpager = mView.findViewById(R.id.ralmetix_forum_detail_imgviewpager);
            mCursorView = mView.findViewById(R.id.cursor_view);
            mCursorLayout = mView.findViewById(R.id.rl_cursor_layout);
            iv_answer = mView.findViewById(R.id.iv_answer);
            mAuthorName = mView.findViewById(R.id.user_name);
            mAuthorName.setOnClickListener(this);
            mMessage = mView.findViewById(R.id.thread_message);
            mCustomActionWebView = mView.findViewById(R.id.customActionWebView);
            mTvDashLine = mView.findViewById(R.id.tv_dash_line);
            mPageIndex = mView.findViewById(R.id.ralmetix_picture_title);
            mUserIcon = mView.findViewById(R.id.user_icon);
            // Opening the author page from this row requires login. Clicking the name alone,
            // handled separately in onClick, does not.
            mView.findViewById(R.id.rl_user_title).setOnClickListener(this);// 用户的名字、头像、等级、专业点打开用户中心
            iv_huizhang = mView.findViewById(R.id.iv_huizhang);
            mUserIcon.setOnClickListener(this);
            mUserThread = mView.findViewById(R.id.user_thread);
            leftLayout = mView.findViewById(R.id.left_btn_layout);
            leftLayout.setOnClickListener(this);
            tv_time = mView.findViewById(R.id.tv_time);
            mTvReadCount = mView.findViewById(R.id.tv_read_count);
            iv_authen = mView.findViewById(R.id.iv_authen);
            lfl = mView.findViewById(R.id.lfl);
            mInviteMoreLayout = mView.findViewById(R.id.rl_invite_more);
            // Opens ELianTiForumDetailInviteActivity with the post id, author id, the caller's own
            // invite arrays when known, and the type id when set. It reads mThreadListResponse, so
            // it relies on updateHeaderView having run.
            mView.findViewById(R.id.rl_invite_more_e).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Blocks only when the extend type is "7" and the post is not editable. For
                    // example, extend "7" with can_edit "0" shows the notice toast, while extend
                    // "7" with can_edit "1" continues.
                    if (TextUtils.equals("7", mPostTypeExtend) && !TextUtils.equals("1", mCanEdit)) {
                        new ToastView(mContext.getString(R.string.feiyilianti_notice)).showCenter();
                        return;
                    }
                    Intent intents = new Intent(mContext, ELianTiForumDetailInviteActivity.class);
                    Bundle bundle = new Bundle();
                    bundle.putString("post_id", mThreadListResponse.getId());
                    bundle.putString("p_uid", mThreadListResponse.getAuthor_id());
                    if (mMyInviteIds != null) {
                        bundle.putStringArray("invite_ids", mMyInviteIds);
                        bundle.putStringArray("invite_thread_ids", mMyInviteThreadIds);
                    }
                    if (!TextUtils.isEmpty(mThreadListResponse.getTypeid())) {
                        bundle.putString("type_id", mThreadListResponse.getTypeid());
                    }
                    intents.putExtras(bundle);
                    mContext.startActivity(intents);
                }
            });

            // Referral entry for the alternate post layout. It shows the category dialog, which
            // sends the referral list to the server when it is dismissed.
            mView.findViewById(R.id.rl_reward_e).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (TextUtils.equals("7", mPostTypeExtend) && !TextUtils.equals("1", mCanEdit)) {
                        new ToastView(mContext.getString(R.string.feiyilianti_notice)).showCenter();
                        return;
                    }
                    // A dialog that exists and is hidden is reused. When none exists yet, or when
                    // it is already showing, requestEFenLeiData fetches data, creates the dialog
                    // only if null, and then shows it.
                    if (categoryDialog != null && !categoryDialog.isShowing()) {
                        categoryDialog.show();
                    } else {
                        requestEFenLeiData();
                    }
                }
            });
            mInviteMoreLayout.setOnClickListener(this);
            mInviteLayout = mView.findViewById(R.id.ll_invite);
            mEInviteLayout = mView.findViewById(R.id.ll_invite_e);
            mEZhuanZhenLayout = mView.findViewById(R.id.ll_invite_yaoqing);
            tvInviteTip = mView.findViewById(R.id.invite);
            flShareIdea = mView.findViewById(R.id.fl_share_idea);
            flShareIdea.setOnClickListener(this);
            llInviteReward = mView.findViewById(R.id.ll_invite_reward);
            llInviteRewardE = mView.findViewById(R.id.ll_invite_reward_e);
            tvReward = mView.findViewById(R.id.tv_reward);
            tvRewardMoney = mView.findViewById(R.id.tv_reward_money);
            mRewardLayout = mView.findViewById(R.id.reward_layout);
            threadMessageTitle = mView.findViewById(R.id.thread_message_title);
            iv_details_view = mView.findViewById(R.id.iv_details_view);
            rlReward = mView.findViewById(R.id.rl_reward);
            mReward = mView.findViewById(R.id.reward);
            mTvRewardJifen = mView.findViewById(R.id.tv_reward_jifen);
            mTvReward = mView.findViewById(R.id.tv_reward);
            rlReward.setOnClickListener(this);
            ivLevel = mView.findViewById(R.id.iv_level);
            // Built once per inflated header and reused for every unfollow confirmation. The
            // no-title mode hides the title string passed here.
            dialog = new MyDialog(mContext, "提醒", "您确定取消关注？");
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
                    attention(false);
                }
            });
            llRelateSource = mView.findViewById(R.id.ll_relate_source);
            mTvTuijian = mView.findViewById(R.id.tv_tuijian);
            tvRewardTag = mView.findViewById(R.id.tv_reward_tag);
            tvRewardEndTime = mView.findViewById(R.id.tv_reward_end_time);
            fav_follow_view = mView.findViewById(R.id.fav_follow_view);
            // Starts the draft lookup once per inflation on its own thread, before any post data
            // is bound.
            restoreData();// 帖子草稿
            ll_vote_details = mView.findViewById(R.id.ll_vote_details);
            ll_vote = mView.findViewById(R.id.ll_vote);
            tv_title = mView.findViewById(R.id.tv_title);
        }
        return mView;
    }

    @Override
    public void onClick(View v) {
        // Most branches read mThreadListResponse, which is set only by updateHeaderView, so these
        // clicks depend on that call having happened first.
        switch (v.getId()) {
            case R.id.user_name: // 作者姓名
                if (!TextUtils.isEmpty(mThreadListResponse.getAuthor_id())) {
                    JumpUtil.startOtherUserCenterActivity(mContext, mThreadListResponse.getAuthor_id());
                }
                break;
            case R.id.rl_user_title:// 用户的名字、头像、等级、专业点打开用户中心
                if (UserUtil.checkLogin() && !TextUtils.isEmpty(mThreadListResponse.getAuthor_id())) {
                    JumpUtil.startOtherUserCenterActivity(mContext, mThreadListResponse.getAuthor_id());
                }
                break;
            case R.id.attention_status: // 关注状态
                // Status "1" (following) and "3" (mutual) both ask for confirmation before
                // unfollowing. "0" follows immediately. Any other value does nothing.
                if ("1".equals(mThreadListResponse.getFollow_status())) { // 已关注用户,取消时需要提示
                    dialog.show();
                } else if ("0".equals(mThreadListResponse.getFollow_status())) { // 未关注用户
                    attention(true);
                } else if ("3".equals(mThreadListResponse.getFollow_status())) { // 互相关注
                    dialog.show();
                }
                break;
            case R.id.rl_invite_more:// 邀请更多
                if (UserUtil.checkLogin()) {
                    if (TextUtils.equals(mThreadListResponse.getPost_type_extend(), "1")) {
                        UMUtil.onEvent("CommuSharCaseDetaInvi");
                    } else if (TextUtils.equals(mThreadListResponse.getPost_type_extend(), "3")) {
                        UMUtil.onEvent("CommuHelpCaseDetaInvi");
                    }
                    doWitheInvite();
                }
                break;
            case R.id.rl_reward:// 帖子悬赏
                // The current user's admin level is read from the stored profile. An empty value
                // counts as 0, and 4 or more grants the same reward rights as the author.
                int adminLevel = 0;
                String admin_level = UserData.getUserInfoDetail(mContext).getAdmin_level();
                if (!TextUtils.isEmpty(admin_level)) {
                    adminLevel = Integer.valueOf(admin_level);
                }
                // The author or an admin of level 4+ manages the post's own reward. Expert posts
                // (post_type 1) are refused, reward_type "0" (no reward yet) opens the reward
                // setup screen, and any other type reports that a reward already exists.
                if (TextUtils.equals(UserData.getUid(mContext), mThreadListResponse.getAuthor_id()) || adminLevel >= 4) {
                    // post_type is an int, so it is turned into a string before the comparison.
                    if (TextUtils.equals("1", "" + mThreadListResponse.getPost_type())) {
                        new ToastView("专家贴不支持悬赏").showCenter();
                    } else if (TextUtils.equals(mThreadListResponse.getReward_type(), "0")) {
                        IntentReward.Builder builder = new IntentReward.Builder();
                        builder.postId(mThreadListResponse.getId());
                        JumpUtil.intentRewardPostFragment((ForumDetailActivity) mContext, builder.build());
                    } else {
                        new ToastView("已悬赏过该帖，不可重复悬赏").showCenter();
                    }
                } else {
                    // Any other user tips the post instead. An analytics event named by the extend
                    // type is logged first ("1" and "3" only), then the reward screen opens with
                    // request code 1 and the author fields from getIntentParams.
                    if (TextUtils.equals(mThreadListResponse.getPost_type_extend(), "1")) {
                        UMUtil.onEvent("CommuSharCaseDetaMone");
                    } else if (TextUtils.equals(mThreadListResponse.getPost_type_extend(), "3")) {
                        UMUtil.onEvent("CommuHelpCaseDetaMone");
                    }
                    JumpUtil.intentForumDetailsRewardFragment(mContext, getIntentParams().build(), 1);
                }
                break;
            case R.id.rl_pay:// 专家贴

                // paid_success equal to 1 means paid, and clicks then do nothing. Any other value
                // launches PayActivity for a result with code 10016, which goes to the hosting
                // activity. This relies on mContext being an Activity.
                if (mThreadListResponse.getPaid_success() != 1) {
                    Intent intent = new Intent(mContext, PayActivity.class);
                    intent.putExtra("post_id", mThreadListResponse.getId());
                    ((Activity) mContext).startActivityForResult(intent, 10016);
                }
                break;
            case R.id.iv_details_view:// 阅读模式
                // The click listener for this icon is registered in updateHeaderView only when
                // post_type is 21.
                if (mThreadListResponse != null) {
                    JumpUtil.startForumWebViewActivity(mContext, "阅读模式", "http://www.forum-app.example/share/article/" + mThreadListResponse.getId());
                }
                break;
            case R.id.left_btn_layout:// 编辑
                // The popup is reconfigured on every click: it preselects the category action and
                // sets both labels, and the callback maps each action type to a dialog, a screen
                // or the supplement flow. mAuthorityPopupWindow is created in
                // setCategoryAddContentStatus during updateHeaderView.
                AuthorityPopupWindow.ActionType actionType = AuthorityPopupWindow.ActionType.CATEGORY;
                mAuthorityPopupWindow.setSureText("修改分类");
                mAuthorityPopupWindow.setOtherText("修改标签");
                if (TextUtils.equals("1", mThreadListResponse.getCan_edit())) {// 〔“1”:可编辑;”0”:不可编辑〕
                    mAuthorityPopupWindow.setSureLayGone();
                }

                mAuthorityPopupWindow.setmSureClickListener(new AuthorityPopupWindow.AuthorityClickListener() {
                    @Override
                    public void onAuthorityClick(AuthorityPopupWindow.ActionType actionType) {
                        switch (actionType) {
                            case CATEGORY:
                                if (mCategoryDialog != null && !mCategoryDialog.isShowing()) {
                                    mCategoryDialog.show();
                                }
                                break;
                            case DELETE: // 修改标签:
                                // Despite the enum name, this action is labelled as tag editing
                                // and opens the tag page with request code 1000 and the current
                                // mCatetoryList.
                                JumpUtil.jumpTagActivity((ForumDetailActivity) mContext, 1000, mCatetoryList);
                                break;
                            case XIUGAIBINGLI:
                                // Supplement flow: only the author reaches the listener, and only
                                // while fewer than ADD_FORUM_TIMES supplements exist.
                                xiuGaiBingLi();
                                break;
                            default:
                                break;
                        }
                    }
                });
                mAuthorityPopupWindow.setmType(actionType);

                // Called on every click, whatever the checks in setCategoryAddContentStatus
                // decided, so the supplement entry is offered each time the popup opens.
                mAuthorityPopupWindow.showXiuGaiBingLi();

                mAuthorityPopupWindow.show();
                break;
            case R.id.fl_share_idea:
                // Expert-post sharing uses the post's share title, description and URL together
                // with a fixed logo image.
                Share share = new Share(mContext);
                share.expertIdeaShare(mThreadListResponse.getShare_title(), "http://static.forum-app.example/share/images/logo.jpg", mThreadListResponse.getShare_desc(), mThreadListResponse.getShare_url());
                break;
        }
    }

    /**
     * Compares the author id with the current uid, so a non-author tap does nothing. For the
     * author, a count equal to ADD_FORUM_TIMES shows a toast, and otherwise the registered
     * listener receives the current tag list. With no listener set, nothing happens.
     */
    private void xiuGaiBingLi() {
        if (mThreadListResponse.getAuthor_id().equals(UserData.getUid(mContext))) {
            if (mThreadListResponse.getAdd_contents().size() == ADD_FORUM_TIMES) {
                new ToastView(mContext.getResources().getString(R.string.forum_add_content_complete)).showCenter();
            } else {
                if (mListener != null) {
                    mListener.onForumAdditional(mCatetoryList);
                }
            }
        }
    }

    /**
     * Switches the reward row to the author wording, shows the points text and puts a separator
     * into the reward icon's text.
     */
    public void initMyReward() {
        mReward.setText("悬赏该贴");
        mTvRewardJifen.setVisibility(View.VISIBLE);
        mTvReward.setText("|");
    }

    /**
     * 帖子的投票选项
     */
    private void bindVoteOpiton() {
        // Rebuilds all vote rows from scratch on each call. An empty clickId (the user has not
        // voted) gives selectable rows; otherwise result rows with counts. No options at all hides
        // the vote block.
        ll_vote_details.removeAllViews();
        final List<VoteOption> voteOptionList = mThreadListResponse.getVoteOptionList();
        if (voteOptionList != null && voteOptionList.size() > 0) {
            ll_vote.setVisibility(View.VISIBLE);
            if (StringUtil.isEmpty(mThreadListResponse.getClickId())) { // 未投票过
                // 投票标题
                for (int i = 0; i < voteOptionList.size(); i++) {
                    final VoteOption voteOption = voteOptionList.get(i);
                    // Each pass overwrites the title, so the last option's title is the one left
                    // showing.
                    tv_title.setText(voteOption.getTitle());
                    View view = LayoutInflater.from(mContext).inflate(R.layout.item_child_vote, null);
                    RadioButton rbOption = view.findViewById(R.id.rb_option);
                    final TextView tv_vote = view.findViewById(R.id.tv_vote);
                    rbOption.setText(voteOption.getOption());
                    // 设置投票按钮显示和隐藏状态
                    if (!TextUtils.isEmpty(mThreadListResponse.getTempClickId()) && TextUtils.equals(mThreadListResponse.getTempClickId(), voteOption.getId())) {
                        // 显示投票按钮
                        tv_vote.setVisibility(View.VISIBLE);
                        rbOption.setChecked(true);
                    } else {
                        tv_vote.setVisibility(View.GONE);
                        rbOption.setChecked(false);
                    }
                    // Checking a row records its id as tempClickId and rebuilds the list. The
                    // rebuild is what leaves only one checked row and one visible vote button.
                    rbOption.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                        @Override
                        public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                            if (isChecked) {
                                tv_vote.setVisibility(View.VISIBLE); // 显示投票按钮
                                mThreadListResponse.setTempClickId(voteOption.getId());
                                bindVoteOpiton(); // 刷新列表，确保只有一个选项被选中
                            }
                        }
                    });
                    tv_vote.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // The vote is sent only when the visible vote button is tapped.
                            // Checking a radio button just selects.
                            vote(voteOption);
                        }
                    });
                    ll_vote_details.addView(view);
                }
            } else { // 已经投过票了
                for (int i = 0; i < mThreadListResponse.getVoteOptionList().size(); i++) {
                    VoteOption voteOption = mThreadListResponse.getVoteOptionList().get(i);
                    View view = LayoutInflater.from(mContext).inflate(R.layout.item_child_voted, null);
                    RadioButton rbOption = view.findViewById(R.id.rb_option);
                    TextView tv_voteNumber = view.findViewById(R.id.tv_voteNumber);
                    // Result rows carry no check listener, so the setChecked calls below cannot
                    // trigger a rebuild.
                    rbOption.setOnCheckedChangeListener(null);
                    ProgressBar progress = view.findViewById(R.id.progress);

                    // Marks the option the user actually voted for, taken from clickId.
                    if (!StringUtil.isEmpty(mThreadListResponse.getClickId()) && TextUtils.equals(mThreadListResponse.getClickId(), voteOption.getId())) {
                        rbOption.setChecked(true);
                    } else {
                        rbOption.setChecked(false);
                    }

                    rbOption.setText(voteOption.getOption());
                    tv_voteNumber.setText(voteOption.getCount() + "票"); // 该选项的票数
                    // The bar's maximum is the server's total vote count when present, and its
                    // progress is this option's count. For example, a total of 20 and an option
                    // count of 5 fill a quarter of the bar.
                    int max;
                    String total_count = mThreadListResponse.getTotal_count();
                    if (!TextUtils.isEmpty(total_count)) {
                        max = Integer.parseInt(mThreadListResponse.getTotal_count()); // 设置总票数
                        progress.setMax(max);
                    }
                    progress.setProgress(Integer.parseInt(voteOption.getCount()));
                    ll_vote_details.addView(view);
                }
            }
        } else {
            ll_vote.setVisibility(View.GONE);
        }
    }

    /* 投票 */
    private void vote(final VoteOption voteOption) {
        // Request body: the chosen option id, the post id and type "2".
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("option_id", voteOption.getId());
            jsonObject.put("post_id", mThreadListResponse.getId());
            jsonObject.put("type", "2");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // The shared progress dialog is cancelable here. The callback closes it whatever the
        // outcome.
        showProgress(R.string.hold_on, true);
        MedicalRequest request = new MedicalRequest(ConstantsNew.BASE_URL + "forum/post/vote", HttpParams.getRequestJsonString("forum/post/vote", jsonObject), new VotedParser(), new ICallBack() {
            @Override
            public void onRespose(BaseParser parser) {
                dismissPd();
                // The local model changes only when the code is "0" and the parser also reports
                // success. A non-"0" code shows a retry notice, and a "0" code without success
                // only closes the progress dialog.
                if (TextUtils.equals(parser.getCode(), "0")) {
                    VotedParser votedParser = (VotedParser) parser;
                    ThreadListResponse response = votedParser.getResponse();
                    if (parser.isSuccess()) {
                        // Recording clickId and copying the server totals switches the rebuild
                        // below into result mode with fresh counts.
                        mThreadListResponse.setClickId(voteOption.getId()); // 标识为已经投票
                        mThreadListResponse.setTotal_count(response.getTotal_count());
                        mThreadListResponse.setVoteOptionList(response.getVoteOptionList());
                        // 发送广播，通知其他页面刷新投票结果
                        Intent intent = new Intent();
                        intent.setAction("post_forum_refresh");
                        intent.setAction("com.medicallighter.vote");
                        BroadCastManagerUtil.sendBroadCast(intent);
                        bindVoteOpiton();
                    }
                } else {
                    DialogUtil.showNoticeDialog(mContext, "再试一次", "你选错啦！！！");
                }
            }
        });
        HttpUtil.addRequest(request);
    }

    /**
     * 获取悬赏
     */
    private IntentReward.Builder getIntentParams() {
        // Collects the author and post fields for the tipping screen. receiptType 1 marks the post
        // itself as the target, so receipt and postId both carry the post id.
        IntentReward.Builder intentReward = new IntentReward.Builder();
        intentReward.adminLevel(mThreadListResponse.getAdmin_level());
        intentReward.authorName(mThreadListResponse.getAuthor_name());
        intentReward.headIcon(mThreadListResponse.getHead_icon());
        intentReward.isExpert(mThreadListResponse.getIs_expert());
        intentReward.practiceHospital(mThreadListResponse.getPractice_hospital());
        intentReward.verifiedStatus(mThreadListResponse.getVerified_status());
        intentReward.threadName(mThreadListResponse.getThread_name());
        intentReward.receiptType(1);// 指明悬赏的对象(1:帖子;0:回帖)
        intentReward.receipt(mThreadListResponse.getId());// 悬赏对象的id
        intentReward.postId(mThreadListResponse.getId());
        intentReward.authorId(mThreadListResponse.getAuthor_id());
        return intentReward;
    }

    /**
     * 处理邀请点击按钮逻辑
     */
    private void doWitheInvite() {
        // For expert posts (post_type 1), the invite page opens only when the current user is an
        // expert and their uid appears in all_invited. The loop stops at the first match and adds
        // is_expert_forum. Every other post type opens the page directly.
        if (mThreadListResponse != null) {
            if (mThreadListResponse.getPost_type() == 1) { // 专家贴：仅被邀请的专家可进入邀请页面
                if ("1".equals(UserData.getUserInfoDetail(mContext).getIs_expert())) {
                    List<String> list = mThreadListResponse.getAll_invited();
                    if (list != null && list.size() > 0) {
                        for (int i = 0; i < list.size(); i++) {
                            if (UserData.getUid(mContext).equals(list.get(i))) {
                                Intent intents = new Intent(mContext, ForumDetailInviteActivity.class);
                                Bundle bundle = new Bundle();
                                bundle.putString("post_id", mThreadListResponse.getId());
                                bundle.putString("p_uid", mThreadListResponse.getAuthor_id());
                                if (mMyInviteIds != null) {
                                    bundle.putStringArray("invite_ids", mMyInviteIds);
                                    bundle.putStringArray("invite_thread_ids", mMyInviteThreadIds);
                                }
                                if (!TextUtils.isEmpty(mThreadListResponse.getTypeid())) {
                                    bundle.putString("type_id", mThreadListResponse.getTypeid());
                                }
                                bundle.putBoolean("is_expert_forum", true);// 专家贴
                                intents.putExtras(bundle);
                                mContext.startActivity(intents);
                                break;
                            }
                        }
                    }
                }
            } else {
                Intent intents = new Intent(mContext, ForumDetailInviteActivity.class);
                Bundle bundle = new Bundle();
                bundle.putString("post_id", mThreadListResponse.getId());
                bundle.putString("p_uid", mThreadListResponse.getAuthor_id());
                if (mMyInviteIds != null) {
                    bundle.putStringArray("invite_ids", mMyInviteIds);
                    bundle.putStringArray("invite_thread_ids", mMyInviteThreadIds);
                }

                if (!TextUtils.isEmpty(mThreadListResponse.getTypeid())) {
                    bundle.putString("type_id", mThreadListResponse.getTypeid());
                }
                intents.putExtras(bundle);
                mContext.startActivity(intents);
            }
        }
    }

    public void setmThreadListMenuListener(ThreadListMenuListener threadListMenuListener) {
        this.mThreadListMenuListener = threadListMenuListener;
    }

    /**
     * 更新头部视图数据
     */
    public void updateHeaderView(ThreadListResponse threadListResponse, boolean isMe) {
        // Stores the response, which every handler reads later, then redraws the whole header. A
        // null response leaves the view untouched and still GONE. isMe comes from the caller and,
        // together with admin level, decides whether the points reward is shown.
        mThreadListResponse = threadListResponse;
        if (mThreadListResponse != null) {
            // Expert posts hide the invite/reward row and show the share and spacer views. Other
            // posts show the row and hide the share view.
            if (mThreadListResponse.getPost_type() == 1) {
                llInviteReward.setVisibility(View.GONE);
                flShareIdea.setVisibility(View.VISIBLE);
                flSpace.setVisibility(View.VISIBLE);
            } else {
                llInviteReward.setVisibility(View.VISIBLE);
                flShareIdea.setVisibility(View.GONE);
            }
            String hospital = mThreadListResponse.getPractice_hospital();
            String threadName = mThreadListResponse.getThread_name();
            // Outside posts (isinside 0) with a hospital get it as a prefix. For example, hospital
            // "A" and thread "B" display "A B".
            if (mThreadListResponse.getIsinside() == 0 && !TextUtils.isEmpty(hospital)) {
                threadName = hospital + " " + threadName;
            }
            mUserThread.setText(threadName);
            tv_time.setText(TimeUtility.getListTime(mThreadListResponse.getRreplyDataLineLong()));
            mTvReadCount.setText(mThreadListResponse.getVisit_number());
            ImageLoader.getInstance().displayImage(mThreadListResponse.getHead_icon(), mUserIcon, AppUtils.avatorCircleOptions);
            ImageLoader.getInstance().displayImage(mThreadListResponse.getAdorn_badge(), iv_huizhang);

            if (mThreadListResponse.getHave_answer() == 1) {// 设置正确答案回答Tag
                iv_answer.setVisibility(View.VISIBLE);
            } else {
                iv_answer.setVisibility(View.GONE);
            }

            if (TextUtils.equals(mThreadListResponse.getPost_type_extend(), "1")) {
                tvInviteTip.setText(R.string.str_invite_answer_sharer);
            } else {
                tvInviteTip.setText(R.string.str_invite_answer);
            }

            UserBusinessUtils.setVerifySex(mThreadListResponse.getIs_expert(), mThreadListResponse.getIsinside(), mThreadListResponse.getSex(), mThreadListResponse.getVerified_status(), iv_authen);
            UserBusinessUtils.setMasterInfo(mAuthorName, mThreadListResponse.getAdmin_level());
            // Authors viewing their own post get no follow button. Everyone else gets one seeded
            // with the post's follow status.
            if (TextUtils.equals(mThreadListResponse.getAuthor_id(), UserData.getUid())) {
                fav_follow_view.setVisibility(View.GONE);
            } else {
                fav_follow_view.setVisibility(View.VISIBLE);
                fav_follow_view.showThis();
                fav_follow_view.setData(mThreadListResponse.getFollow_status(), mThreadListResponse.getAuthor_id());
            }
            // Creates a fresh popup window on every update and decides whether the edit entry is
            // visible.
            setCategoryAddContentStatus();// 设置类别
            // =========悬赏=======
            String rewardMoney = mThreadListResponse.getRewardMoney();
            // This is a string comparison, so only an empty value or exactly "0" hides the money
            // row. A value such as "0.0" still shows it.
            if (!TextUtils.isEmpty(rewardMoney) && !TextUtils.equals("0", rewardMoney)) {
                mRewardLayout.setVisibility(View.VISIBLE);
                tvRewardMoney.setText(StringUtil.decimalFormat(rewardMoney) + "元");
            } else {
                mRewardLayout.setVisibility(View.GONE);
            }
            int adminLevel = 0;
            String admin_level = UserData.getUserInfoDetail(mContext).getAdmin_level();
            if (!TextUtils.isEmpty(admin_level)) {
                adminLevel = Integer.valueOf(admin_level);
            }
            // For the author or an admin, the points check runs after the money check and
            // overrides the row visibility. For example, money "5" with sum_point "0" ends up
            // hidden.
            if (isMe || adminLevel >= 4) {// 作者或管理员
                initMyReward();
                String jifen = mThreadListResponse.getSum_point();
                if (!TextUtils.isEmpty(jifen) && !TextUtils.equals("0", jifen)) {
                    mRewardLayout.setVisibility(View.VISIBLE);
                    mTvRewardJifen.setText(jifen + "铜币");
                } else {
                    mRewardLayout.setVisibility(View.GONE);
                }
            }

            // Fetches categories. The callback creates mCategoryDialog only once and stores the
            // returned type id on the post.
            requestFenLeiData();// 构建分类菜单

            loadForumImgs();

            tvRewardTag.setVisibility(View.GONE);
            tvRewardEndTime.setVisibility(View.GONE);
            String rewardType = mThreadListResponse.getReward_type();
            // Any non-empty reward_type other than "0" means a reward exists. The answer tag is
            // hidden and the deadline is shown.
            if (!TextUtils.isEmpty(rewardType) && !TextUtils.equals(rewardType, "0")) {
                tvRewardEndTime.setVisibility(View.VISIBLE);
                iv_answer.setVisibility(View.GONE);
                String rewardTime = mThreadListResponse.getReward_endtime();
                if (!TextUtils.isEmpty(rewardTime)) {
                    // A 10-digit value is taken as seconds and becomes milliseconds when three
                    // zeros are appended. The same value is then used for the expiry check below.
                    if (rewardTime.length() == 10) {
                        rewardTime += "000";
                    }
                    tvRewardEndTime.setText("悬赏截止时间：" + DateUtils.getDateToString(Long.parseLong(rewardTime)));
                }
                tvRewardTag.setVisibility(View.VISIBLE);
                // Past deadlines get the grey "ended" tag. Otherwise type "1" formats a money tag,
                // type "2" formats a points tag, and any other type keeps the tag's previous text.
                if (!TextUtils.isEmpty(rewardTime) && Long.parseLong(rewardTime) < System.currentTimeMillis()) {
                    tvRewardTag.setText("悬赏已结束");
                    tvRewardTag.setBackgroundResource(R.drawable.shape_xuanshang_gray_bg);
                } else {
                    if (TextUtils.equals(rewardType, "1")) {
                        tvRewardTag.setText(String.format(mContext.getResources().getString(R.string.str_reward_type_money), mThreadListResponse.getReward_amount()));
                    } else if (TextUtils.equals(rewardType, "2")) {
                        tvRewardTag.setText(String.format(mContext.getResources().getString(R.string.str_reward_type_integral), mThreadListResponse.getReward_amount()));
                    }
                    tvRewardTag.setBackgroundResource(R.drawable.shape_xuanshang_bg);
                }
            }
            // Each avatar list is requested only while still null. Repeated updates do not refetch
            // once a list has loaded, and a failed request leaves it null, so the next update
            // tries again.
            if (mInviteList == null) {
                requestInvitedData();
            }
            if (mEInviteList == null) {
                requestEInvitedData();
            }
            if (mEZhuanZhenList == null) {
                requestEZhuanZhenData();
            }
            mAuthorName.setText(mThreadListResponse.getAuthor_name());
            // Only post_type 21 gets the reading-mode icon and its click listener. Nothing here
            // hides the icon again.
            if (mThreadListResponse.getPost_type() == 21) {// 阅读模式
                iv_details_view.setVisibility(View.VISIBLE);
                iv_details_view.setOnClickListener(this);
            }
            // The title is cleared before appending so that a repeated update does not stack two
            // copies of the linked title.
            threadMessageTitle.setText("");
            String title = threadListResponse.getSubject();
            if (!TextUtils.isEmpty(title)) {
                SpannableString urlSpan = StringUtil.setStringUrlSpan(mContext, title, mContext.getResources().getColor(R.color.color_515151));
                threadMessageTitle.append(urlSpan);
                threadMessageTitle.setMovementMethod(LinkMovementMethod.getInstance());
                StringUtil.setLinkTViClickableInLV(threadMessageTitle);
            }

            //>>>>>>>>>>>>>>>>>>>>>推荐资源>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>
            List<ThreadListResponse.RelateSource> relateSourceList = mThreadListResponse.getPost_relate_source();
            // Related resources are rebuilt on each update. With none, both the list and its
            // heading are hidden.
            if (relateSourceList != null && relateSourceList.size() > 0) {
                llRelateSource.setVisibility(View.VISIBLE);
                mTvTuijian.setVisibility(View.VISIBLE);
                llRelateSource.removeAllViews();
                bindRelateSource(relateSourceList);
            } else {
                llRelateSource.setVisibility(View.GONE);
                mTvTuijian.setVisibility(View.GONE);
            }
            mView.setVisibility(View.VISIBLE);
            mView.postInvalidate();

            // Two menu entries appear when text is selected. The listener below matches on these
            // same strings.
            List<String> list = new ArrayList<>();// 选中文字后的自定义菜单
            list.add("医友");
            list.add("iSearch");
            mCustomActionWebView.setActionList(list);
            mCustomActionWebView.setContext(mContext);
            // The WebView gets the big-image popup field, which stays null until the first pager
            // tap creates one in showPopupWindow.
            mCustomActionWebView.setPhotoData(mSeeBiggerImagePopupWindow, mChildViewpager, mThreadListResponse);
            mCustomActionWebView.linkJSInterface();
            mCustomActionWebView.getSettings().setBuiltInZoomControls(true);
            mCustomActionWebView.getSettings().setDisplayZoomControls(false);
            mCustomActionWebView.getSettings().setJavaScriptEnabled(true);
            mCustomActionWebView.getSettings().setDomStorageEnabled(true);
            mCustomActionWebView.getSettings().setTextZoom(100);
            mCustomActionWebView.setActionSelectListener(new ActionSelectListener() {
                @Override
                public void onClick(String title, String selectText) {
                    switch (title) {
                        case "医友":
                            // Sends the selected text, plus a trailing space, into the chat screen
                            // as a text message carrying the current user's id, nickname and
                            // avatar.
                            MessageContent content = TextMessage.obtain(selectText + " ");
                            content.setUserInfo(new UserInfo(UserData.getUid(App.getContext()), UserData.getNickname(App.getContext()), Uri.parse(UserData.getHeadIcon())));
                            Intent intent = new Intent(mContext, PrivateAndGroupChatActivity.class);
                            intent.putExtra("message", content);
                            mContext.startActivity(intent);
                            break;
                        case "iSearch":
                            Intent intentISearchHomeSearchActivity = new Intent(mContext, ISearchHomeSearchActivity.class);
                            intentISearchHomeSearchActivity.putExtra("searchWord", selectText);
                            mContext.startActivity(intentISearchHomeSearchActivity);
                            break;
                    }
                }
            });

            // Renders the post's HTML message as UTF-8 text/html after all settings and the
            // JavaScript bridge are in place.
            mCustomActionWebView.loadDataWithBaseURL("代码", mThreadListResponse.getHtml_message(), "text/html", "utf-8", null);
            mPostTypeExtend = mThreadListResponse.getPost_type_extend();
            mCanEdit = mThreadListResponse.getCan_edit();// 是否可编辑
            // Extend type "7" swaps the normal invite/reward row for the alternate one handled by
            // the two anonymous click listeners in getHeaderView.
            if (TextUtils.equals("7", mPostTypeExtend)) {
                llInviteReward.setVisibility(View.GONE);
                llInviteRewardE.setVisibility(View.VISIBLE);
            }
            // Vote rows are built last, once mThreadListResponse is in place for their listeners.
            bindVoteOpiton(); // 投票的选项
        }
    }

    /**
     * 绑定相关资源
     */
    private void bindRelateSource(List<ThreadListResponse.RelateSource> relateSourceList) {
        // One row per resource, each opening relateSourceJump. The divider line is shown on every
        // row except the last.
        for (int i = 0; i < relateSourceList.size(); i++) {
            final ThreadListResponse.RelateSource source = relateSourceList.get(i);
            View view = LayoutInflater.from(mContext).inflate(R.layout.item_relate_source_header_forum_details, llRelateSource, false);
            TextView tvFile = view.findViewById(R.id.tv_filed);
            TextView tvDesc = view.findViewById(R.id.tv_desc);
            ImageView iv_img = view.findViewById(R.id.iv_img);
            View line = view.findViewById(R.id.view_line);

            Drawable drawable = null;
            ImgLoader.loadImage(mContext, iv_img, source.getImg_url());
            // A literal "null" type name is treated like an empty one and shows blank text.
            if (!TextUtils.isEmpty(source.getRelate_type_name()) && !TextUtils.equals("null", source.getRelate_type_name())) {
                tvFile.setText(source.getRelate_type_name());
            } else {
                tvFile.setText("");
            }
            tvDesc.setText("" + source.getRelate_title());
            AppUtils.setViewDrawableLeft(tvFile, drawable);
            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    relateSourceJump(source);
                }
            });
            line.setVisibility(View.VISIBLE);
            if (i == relateSourceList.size() - 1) {
                line.setVisibility(View.GONE);
            }
            llRelateSource.addView(view);
        }
    }

    /**
     * 相关资源跳转
     */
    private void relateSourceJump(ThreadListResponse.RelateSource source) {
        // Dispatches on the relate_type string. Group, project and post links require login, and
        // any type not listed does nothing.
        String linkId = source.getRelate_link_id();// 跳转id
        String addtionId = source.getAddtional_id(); // 章节id
        switch (source.getRelate_type()) {
            case "7":// 视频
                JumpUtil.intentVideoStudyFragmnet(mContext, linkId);
                break;
            case "10":// 影像典型的病灶
                JumpUtil.startLesionClassifyPartDetailActivity(mContext, linkId, addtionId);
                break;
            case "9":// 电子书
                JumpUtil.startBookDetailActivity(mContext, linkId, addtionId);
                break;
            case "6":// 阅片图谱
                Intent intent = new Intent(mContext, ToolsAtlasDetailActivity.class);
                intent.putExtra("id", linkId);
                mContext.startActivity(intent);
                break;
            case "12":// 考试资源
                String relate_link_id = source.getRelate_link_id();

                // The special link id "kaoshi" fetches an assessment URL from the server. Any
                // other value is opened directly as the web page address.
                if (TextUtils.equals("kaoshi", relate_link_id)) {
                    requestKaoShi(mContext);
                    return;
                } else {
                    JumpUtil.startForumWebViewActivity(mContext, source.getRelate_type_name(), source.getRelate_link_id());
                }
                break;
            case "8":// 群组
                if (UserData.isLogged(mContext)) {
                    intent = new Intent(mContext, ChatJoinGroupActivity.class);
                    intent.putExtra("groupID", linkId); // 群组id
                    intent.putExtra("fromType", "push");
                    mContext.startActivity(intent); // 跳转
                }
                break;
            case "13":// 项目
                if (UserData.isLogged(mContext)) {
                    intent = new Intent(mContext, CommonWebViewActivity.class);
                    intent.putExtra("pro_id", linkId);
                    mContext.startActivity(intent);
                }
                break;
            case "0":// 帖子
                if (UserData.isLogged(mContext)) {
                    String relate_link_id1 = source.getRelate_link_id();
                    // With no link id, the post is opened by its post_id. Otherwise the link is
                    // handed to the generic URL router.
                    if (TextUtils.isEmpty(relate_link_id1)) {
                        Intent intent1 = new Intent(mContext, ForumDetailActivity.class);
                        intent1.putExtra("post_id", source.getPost_id());
                        mContext.startActivity(intent1);
                    } else {
                        StringUtil.initUrlJump(relate_link_id1, mContext);
                    }
                }
                break;
        }
    }

    /**
     * 考试评测
     */
    private static void requestKaoShi(final Context context) {
        // Sends an empty JSON body. On code "0", the response string is parsed and the returned
        // URL opens in a web view with sharing turned off and an empty title. Any other code shows
        // the server's tips as a toast.
        JSONObject jsonObject = new JSONObject();
        SimpleRequest request = new SimpleRequest("third/Yingteng/yingteng", jsonObject, new BaseParser(), new ICallBack() {
            @Override
            public void onRespose(BaseParser parser) {
                if (TextUtils.equals("0", parser.getCode())) {
                    String responseString = parser.getString();
                    if (!TextUtils.isEmpty(responseString)) {
                        ISearchYingTengResponseVo searchYingTengResponseVo = Json_U.json2Obj(responseString, ISearchYingTengResponseVo.class);
                        String response = searchYingTengResponseVo.getResponse();
                        if (!TextUtils.isEmpty(response)) {
                            // 跳转评测
                            context.startActivity(new Intent(context, CommonWebViewActivity.class).putExtra("url", response).putExtra("share_integration_type", "no_share").putExtra("title", ""));
                        }
                    }
                } else {
                    new ToastView(App.getContext(), parser.getTips()).showCenter();
                }
            }
        });
        HttpUtil.addRequest(request);
    }

    /**
     * 设置补充内容的相关帖子图片
     */
    private String[] setAddViewImage(String[] mainUrls, TextView textView, int i) {
        // Entry i of add_img_indexs has the form "start-end" with 1-based positions, and a leading
        // "-" is stripped first. When start is not "0", the result holds the first start-1 post
        // images and the supplement images are appended to textView. For example, "4-6" returns
        // images 0 to 2 and appends images 3 to 5.
        List<String> imageIndext = mThreadListResponse.getAdd_img_indexs();
        if (imageIndext != null && imageIndext.size() > 0) {
            String index = imageIndext.get(i);
            if (!TextUtils.isEmpty(index)) {
                if (index.startsWith("-")) { // index以 - 开头的
                    index = index.substring(1, index.length());
                }
                String[] urlCount = index.split("-");
                if (!"0".equals(urlCount[0])) { // 确保 帖子中是有补充图片的
                    // Sized start-1, so the images before the supplement's first picture stay as
                    // main images.
                    mainUrls = new String[Integer.parseInt(urlCount[0]) - 1];
                    for (int j = 0; j < mainUrls.length; j++) { // 主要图片中的图片
                        mainUrls[j] = mThreadListResponse.getPost_imgs().get(j);
                    }
                    SpannableString message = getAddContentStr(urlCount);
                    if (message != null) { // 显示补充内容中引用的图片
                        textView.append(message);
                        textView.setMovementMethod(LinkMovementMethod.getInstance());
                        StringUtil.setLinkTViClickableInLV(textView);
                    }
                }
            }
        }
        return mainUrls;
    }

    /**
     * 处理类别，弹出框
     */
    private void setCategoryAddContentStatus() {
        // Creates a new popup anchored to the edit button on each update. For posts with
        // is_security "1", only the author or an admin of level 4+ sees the button. For other
        // values its visibility is left as it was.
        mAuthorityPopupWindow = new AuthorityPopupWindow(mContext, leftLayout);
        String uid = UserData.getUid(mContext);
        int adminLevel = 0;
        String admin_level = UserData.getUserInfoDetail(mContext).getAdmin_level();
        if (!TextUtils.isEmpty(admin_level)) {
            adminLevel = Integer.valueOf(admin_level);
        }
        if (TextUtils.equals("1", mThreadListResponse.getIs_security())) {
            if (uid.equals(mThreadListResponse.getAuthor_id()) || adminLevel >= 4) {
                mAuthorityPopupWindow.showXiuGaiBingLi(); // 添加补充信息
                leftLayout.setVisibility(View.VISIBLE);
            } else {
                leftLayout.setVisibility(View.GONE);
            }
        }
    }


    /**
     * 获取补充内容的图文
     */
    private SpannableString getAddContentStr(String[] urlCount) {
        // Expects at least two parts: a 1-based first picture and a 1-based inclusive last
        // picture. For example, "2-4" gives start 1 and end 4, and copies images 1, 2 and 3. Equal
        // parts copy one image, and an empty, "null" or "0" start returns null.
        String urlCount0 = urlCount[0];
        String urlCount1 = urlCount[1];
        SpannableString addSpannableStyle = null;
        String[] urls;
        if (!TextUtils.isEmpty(urlCount0) && !"null".equals(urlCount0) && !"0".equals(urlCount0)) {
            int start = Integer.parseInt(urlCount0) - 1;
            if (!urlCount0.equals(urlCount1)) {
                int end = Integer.parseInt(urlCount1);
                urls = new String[end - start];
                for (int i = start; i < end; i++) {
                    urls[i - start] = mThreadListResponse.getPost_imgs().get(i);
                }
            } else {
                urls = new String[1];
                urls[0] = mThreadListResponse.getPost_imgs().get(start);
            }
            addSpannableStyle = StringUtil.getAddSpannableStyle(mContext, urls);
        }
        return addSpannableStyle;
    }

    /**
     * 根据用户关注状态,设置图片及点击事件
     */
    private void setAttentionStatus() {
        // Picks the follow icon from the status: "1" followed, "0" not followed, "3" mutual. On
        // the user's own post the icon is hidden.
        if (UserData.getUid(mContext).equals(mThreadListResponse.getAuthor_id())) { // 是自己的帖子,不能被关注
            attention_status.setVisibility(View.GONE);
        } else {// 是其他人的帖子
            attention_status.setVisibility(View.VISIBLE);
            if ("1".equals(mThreadListResponse.getFollow_status())) {// 已关注用户
                attention_status.setImageResource(R.drawable.icon_attented_feed);
            } else if ("0".equals(mThreadListResponse.getFollow_status())) {// 未关注用户
                attention_status.setImageResource(R.drawable.icon_attention_feed);
            } else if ("3".equals(mThreadListResponse.getFollow_status())) { // 互相关注
                attention_status.setImageResource(R.drawable.icon_friend_feed);
            }
        }
    }

    /**
     * 邀请更多的头像集合
     */
    private void initInviteMoreView() {
        // Draws the invite avatars as 25 dp circles with a 5 dp right gap. The row is cleared
        // first so repeated responses do not duplicate them. These avatars have no click handler.
        mInviteLayout.removeAllViews();
        if (mInviteList != null && mInviteList.size() > 0) {
            for (int i = 0; i < mInviteList.size(); i++) {
                final InviteBean item = mInviteList.get(i);
                ImageView view = new ImageView(mContext);
                LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(AppUtils.dip2px(mContext, 25), AppUtils.dip2px(mContext, 25));
                params.setMargins(0, 0, AppUtils.dip2px(mContext, 5), 0);
                view.setLayoutParams(params);
                ImageLoader.getInstance().displayImage(item.getHead_ico(), view, AppUtils.avatorCircleOptions);
                mInviteLayout.addView(view);
            }
        }
    }

    /**
     * 获取被邀请的人员
     */
    private void initEInviteMoreView() {
        // Same avatar row as initInviteMoreView, but each avatar opens that user's profile.
        mEInviteLayout.removeAllViews();
        if (mEInviteList != null && mEInviteList.size() > 0) {
            for (int i = 0; i < mEInviteList.size(); i++) {
                final InviteBean item = mEInviteList.get(i);
                ImageView view = new ImageView(mContext);
                LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(AppUtils.dip2px(mContext, 25), AppUtils.dip2px(mContext, 25));
                params.setMargins(0, 0, AppUtils.dip2px(mContext, 5), 0);
                view.setLayoutParams(params);
                view.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        JumpUtil.startOtherUserCenterActivity(mContext, item.getId());
                    }
                });
                ImageLoader.getInstance().displayImage(item.getHead_ico(), view, AppUtils.avatorCircleOptions);
                mEInviteLayout.addView(view);
            }
        }
    }

    /**
     * 邀请转诊
     */
    private void initEZhuanZhenView() {
        // Referral avatars, drawn the same way as the invited list, and each opens that user's
        // profile.
        mEZhuanZhenLayout.removeAllViews();
        if (mEZhuanZhenList != null && mEZhuanZhenList.size() > 0) {
            for (int i = 0; i < mEZhuanZhenList.size(); i++) {
                final InviteBean item = mEZhuanZhenList.get(i);
                ImageView view = new ImageView(mContext);
                LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(AppUtils.dip2px(mContext, 25), AppUtils.dip2px(mContext, 25));
                params.setMargins(0, 0, AppUtils.dip2px(mContext, 5), 0);
                view.setLayoutParams(params);
                view.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        JumpUtil.startOtherUserCenterActivity(mContext, item.getId());
                    }
                });
                ImageLoader.getInstance().displayImage(item.getHead_ico(), view, AppUtils.avatorCircleOptions);
                mEZhuanZhenLayout.addView(view);
            }
        }
    }

    /**
     * 获取邀请回答列表
     */
    public void requestInvitedData() {
        // Sends the post id and current uid. On code "0" it stores and draws the invite list,
        // gathers the caller's own invites, and then sets up the paid-expert area.
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("post_id", mThreadListResponse.getId());
            jsonObject.put("user_id", UserData.getUid(mContext.getApplicationContext()));
        } catch (JSONException e) {
            e.printStackTrace();
        }
        MedicalRequest request = new MedicalRequest(ConstantsNew.BASE_URL + "forum/invite/invite_list", HttpParams.getRequestJsonString("forum/invite/invite_list", jsonObject), new ParserInvite(), new ICallBack() {
            @Override
            public void onRespose(BaseParser parser) {
                if ("0".equals(parser.getCode())) {
                    mInviteList = ((ParserInvite) parser).getList();
                    initInviteMoreView();
                    // Joins own ids with commas, drops the final comma, and splits again. For
                    // example, own entries a and b give "a,b" and then [a, b].
                    StringBuffer idBuffer = new StringBuffer();
                    StringBuffer inviteBuffer = new StringBuffer();
                    for (int i = 0; i < mInviteList.size(); i++) {
                        InviteBean bean = mInviteList.get(i);
                        if ("1".equals(bean.getIs_myinvite())) {
                            idBuffer.append(bean.getId()).append(",");
                            inviteBuffer.append(bean.getInvite_thread()).append(",");
                        }
                    }
                    if (idBuffer.length() > 0) {
                        idBuffer.deleteCharAt(idBuffer.length() - 1);
                        if (!TextUtils.isEmpty(idBuffer)) {
                            mMyInviteIds = idBuffer.toString().split(",");
                            mMyInviteThreadIds = inviteBuffer.toString().split(",");
                        }
                    }
                    // Expert posts show the pay row and the expert pager. Only the author sees the
                    // payment status and can click the row; for others it is disabled. Other posts
                    // hide both.
                    if (mThreadListResponse.getPost_type() == 1) {
                        // 专家贴
                        mPayLayout.setVisibility(View.VISIBLE);
                        initExpertView();
                        mExpertViewPager.setVisibility(View.VISIBLE);
                        // 作者第三方支付状态
                        if (mThreadListResponse.getAuthor_id().equals(UserData.getUid(mContext))) {
                            mPayLayout.setEnabled(true);
                            mPayStatusView.setVisibility(View.VISIBLE);
                            mPayStatusView.setText(mThreadListResponse.getPaid_success() == 1 ? "已支付" : "未支付点击支付");
                        } else {
                            mPayStatusView.setVisibility(View.GONE);
                            mPayLayout.setEnabled(false);
                        }
                    } else {
                        mPayLayout.setVisibility(View.GONE);
                        mExpertViewPager.setVisibility(View.GONE);
                    }
                }
            }
        });
        HttpUtil.addRequest(request);
    }

    /**
     * 获取被邀请列表
     */
    public void requestEInvitedData() {
        // Sends the post id and current uid. On code "0" it replaces mEInviteList and redraws its
        // avatars. The null check guards against a call before updateHeaderView.
        if (mThreadListResponse != null) { // 防止空指针
            JSONObject jsonObject = new JSONObject();
            try {
                jsonObject.put("post_id", mThreadListResponse.getId());
                jsonObject.put("user_id", UserData.getUid(mContext.getApplicationContext()));
            } catch (JSONException e) {
                e.printStackTrace();
            }
            MedicalRequest request = new MedicalRequest(ConstantsNew.BASE_URL + "ealliance/EAlliance/getInvitedUser", HttpParams.getRequestJsonString("ealliance/EAlliance/getInvitedUser", jsonObject), new ParserInvite(), new ICallBack() {
                @Override
                public void onRespose(BaseParser parser) {
                    if ("0".equals(parser.getCode())) {
                        mEInviteList = ((ParserInvite) parser).getList();
                        initEInviteMoreView();
                    }
                }
            });
            HttpUtil.addRequest(request);
        }
    }

    /**
     * 转诊的列表
     */
    public void requestEZhuanZhenData() {
        // Same request shape as requestEInvitedData, but for referral users, which fill
        // mEZhuanZhenList.
        if (mThreadListResponse != null) { // 防止空指针
            JSONObject jsonObject = new JSONObject();
            try {
                jsonObject.put("post_id", mThreadListResponse.getId());
                jsonObject.put("user_id", UserData.getUid(mContext.getApplicationContext()));
            } catch (JSONException e) {
                e.printStackTrace();
            }
            MedicalRequest request = new MedicalRequest(ConstantsNew.BASE_URL + "ealliance/EAlliance/getReferralUser", HttpParams.getRequestJsonString("ealliance/EAlliance/getReferralUser", jsonObject), new ParserInvite(), new ICallBack() {
                @Override
                public void onRespose(BaseParser parser) {
                    if ("0".equals(parser.getCode())) {
                        mEZhuanZhenList = ((ParserInvite) parser).getList();
                        initEZhuanZhenView();
                    }
                }
            });
            HttpUtil.addRequest(request);
        }
    }

    /**
     * Builds one pager page per invited expert, showing name, thread and title, hospital and
     * intro, and each page opens that expert's profile. An empty or null list leaves the pager as
     * it was.
     */
    private void initExpertView() {
        if (mInviteList != null && mInviteList.size() > 0) {
            mExpertViewList = new ArrayList<>(mInviteList.size());
            for (int i = 0; i < mInviteList.size(); i++) {
                final InviteBean item = mInviteList.get(i);
                View view = LayoutInflater.from(mContext).inflate(R.layout.forum_detail_header_expert_item, null);
                ImageView iconView = view.findViewById(R.id.iv_icon);
                TextView titleView = view.findViewById(R.id.title_name);
                TextView subTitleView = view.findViewById(R.id.sub_title_name);
                TextView hospitalView = view.findViewById(R.id.hospital_name);
                TextView infoView = view.findViewById(R.id.tv_intro);
                ImageLoader.getInstance().displayImage(item.getHead_ico(), iconView, AppUtils.avatorCircleOptions);
                titleView.setText(item.getUsername());
                subTitleView.setText(item.getInvite_thread() + "  " + item.getPost_title());
                hospitalView.setText(item.getPractice_hospital());
                infoView.setText(item.getExpert_info());
                view.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        String userId = item.getId();
                        JumpUtil.startOtherUserCenterActivity(mContext, userId);
                    }
                });
                mExpertViewList.add(view);
            }
            mExpertViewPager.setPageMargin(AppUtils.dip2px(mContext, 5));
            mExpertAdapter = new ExpertPagerAdapter(mExpertViewList);
            mExpertViewPager.setAdapter(mExpertAdapter);
        }
    }

    /**
     * 请求分类数据,赋值在分类Dialog中
     */
    private void requestFenLeiData() {
        // The category dialog is created from the first response only. The type id from each
        // response is written onto the post, so the invite pages receive it as type_id.
        FeiLeiDataUtil.getFeiLeiData(new FenLeiInterface() {
            @Override
            public void onRespose(FenLeiResponse response) {
                if (mCategoryDialog == null) {
                    mCategoryDialog = new CategoryDialog(mContext, response, mThreadListResponse.getId());
                }
                String typeId = response.getTypeId().toString();
                mThreadListResponse.setTypeid(typeId);
                requestTagThread();
            }
        });
    }

    public void requestTagThread() {
    }

    /**
     * 帖子加标签的容器
     */
    private void addThreadTag(List<SubscribeCatetory> catetoryList) {
        // Splits categories by disCate: "2" becomes a tag, while "1" and "4" both become category
        // ids that preselect mCategoryDialog. The lists are replaced only for non-empty input, and
        // mCategoryDialog must already exist when any category id is found.
        lfl.removeAllViews();
        if (catetoryList.size() > 0) {
            mCatetoryList = new ArrayList<>();
            mFenLeiIdList = new ArrayList<>();
        }
        for (int i = 0; i < catetoryList.size(); i++) {
            View view = LayoutInflater.from(mContext).inflate(R.layout.item_category_gridview, null);
            TextView content = view.findViewById(R.id.tv_content);
            ImageView iv_add = view.findViewById(R.id.iv_add);
            final SubscribeCatetory catetory = catetoryList.get(i);
            if (TextUtils.equals(catetory.getDisCate(), "2")) {// 2：只供标签使用
                mCatetoryList.add(catetory);
            }
            if (TextUtils.equals(catetory.getDisCate(), "1")) {// 1：只供分类使用
                mFenLeiIdList.add(catetory.getTypeId());
            }
            if (TextUtils.equals(catetory.getDisCate(), "4")) {// 4：只做疾病类型使用
                mFenLeiIdList.add(catetory.getTypeId());
            }
            iv_add.setVisibility(View.GONE);
            content.setText(catetory.getTypeName());
            content.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Editable posts open the alternate tag list. Others open the subscription
                    // discussion list for that tag.
                    if (TextUtils.equals("1", mThreadListResponse.getCan_edit())) {// 〔“1”:可编辑;”0”:不可编辑〕
                        JumpUtil.intentFragmentELianTiTagList(mContext, catetory, catetory.getTypeName());
                    } else {
                        JumpUtil.intentFragmentTabSubscribeCaseDiscussion(mContext, catetory, catetory.getTypeName());
                    }
                }
            });
            lfl.addView(view);
        }
        if (mFenLeiIdList != null && mFenLeiIdList.size() > 0) {
            mCategoryDialog.setInitData(mFenLeiIdList);
        }
    }

    /**
     * 关注或取消关注 isAttention[true:关注;false:取消关注]
     */
    private void attention(boolean isAttention) {
        // The body puts the current uid as "following" and the author as "followers". Only the
        // model's follow status changes in the callbacks; the icon is not redrawn here.
        showProgress(R.string.hold_on, true);
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("following", UserData.getUid(mContext));
            jsonObject.put("followers", mThreadListResponse.getAuthor_id());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        MedicalRequest request;
        if (isAttention) {
            // 添加关注
            request = new MedicalRequest(ConstantsNew.BASE_URL + "forum/follow/add_follow", HttpParams.getRequestJsonString("forum/follow/add_follow", jsonObject), new BaseParser(), new ICallBack() {
                @Override
                public void onRespose(BaseParser parser) {
                    dismissPd();
                    if ("0".equals(parser.getCode())) {
                        try {
                            // After a follow, the response's message field becomes the new follow
                            // status, which allows "1" or "3" depending on the server.
                            String code = new JSONObject(parser.getString()).optString("message");
                            mThreadListResponse.setFollow_status(code);
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                }
            });
        } else { // 取消关注
            request = new MedicalRequest(ConstantsNew.BASE_URL + "forum/follow/remove_follow", HttpParams.getRequestJsonString("forum/follow/remove_follow", jsonObject), new BaseParser(), new ICallBack() {
                @Override
                public void onRespose(BaseParser parser) {
                    dismissPd();
                    if ("0".equals(parser.getCode())) {
                        try {
                            String code = new JSONObject(parser.getString()).optString("message");
                            // An unfollow counts only when the message is "1", and then the status
                            // is reset to "0".
                            if ("1".equals(code)) {
                                mThreadListResponse.setFollow_status("0");
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                }
            });
        }
        HttpUtil.addRequest(request);
    }

    /**
     * 修改悬赏金额，刷新显示
     */
    public void updateRewardMoney(float money) {
        // Adds the delta to the stored amount, with empty treated as 0. Visibility follows the
        // sign of the delta, not the total. For example, old "5" plus 2.5 stores "7.5".
        if (money > 0) {
            mRewardLayout.setVisibility(View.VISIBLE);
        } else {
            mRewardLayout.setVisibility(View.GONE);
        }
        String oldRewardMoney = mThreadListResponse.getRewardMoney();
        mThreadListResponse.setRewardMoney("" + ((TextUtils.isEmpty(oldRewardMoney) ? 0f : Float.valueOf(oldRewardMoney)) + money));
        tvRewardMoney.setText(StringUtil.decimalFormat(mThreadListResponse.getRewardMoney()) + "元");
    }

    /**
     * 修改悬赏铜币，刷新显示
     */
    public void updateRewardJifen(float jifen) {
        if (jifen > 0) {
            mRewardLayout.setVisibility(View.VISIBLE);
        } else {
            mRewardLayout.setVisibility(View.GONE);
        }
        // The stored points must parse as an integer, and the float delta is truncated. For
        // example, "10" plus 2.9 stores "12".
        mThreadListResponse.setSum_point(Integer.valueOf(mThreadListResponse.getSum_point()) + (int) jifen + "");
        mTvRewardJifen.setText(mThreadListResponse.getSum_point() + "铜币");
    }

    /*
    加载帖子图片和视频封面，并根据补充内容的图片位置设置指示器
	 */
    private void loadForumImgs() {
        // Rebuilds the merged picture/video lists and stops if they are empty. More than one page
        // gets 2 px of padding and shows the page counter. The height comes from the post model
        // and the width is the screen width.
        mergePicVideoData(mThreadListResponse.getPost_imgs(), mThreadListResponse.getVideos());
        if (mPicAndVideoUrl == null || mPicAndVideoUrl.size() == 0) return;
        //1.配置帖子图片,由于帖子图片有不同的尺寸,需要先取出来尺寸
        int padding = 0;
        if (mPicAndVideoUrl.size() > 1) {
            padding = 2;
            mPageIndex.setVisibility(View.VISIBLE);
        } else {
            mPageIndex.setVisibility(View.GONE);
        }
        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) mChildViewpager
                .getLayoutParams();
        params.height = (int) mThreadListResponse.getImgHeight(padding);
        params.width = AppUtils.getWidth(mContext);
        mChildViewpager.setLayoutParams(params);
        mImgsAdapter = new ForumDetailImgsAdapter(mContext, mPicAndVideoUrl,
                (int) mThreadListResponse.getImgHeight(padding), padding, mPicAndVideoData);
        mChildViewpager.setAdapter(mImgsAdapter);
        mChildViewpager.setOnSingleTouchListener(this);
        // The counter shows the total page count here. It is not updated per page in this class.
        mPageIndex.setText(mPicAndVideoUrl.size() + "");
        cursorArray = new ArrayList<>();
        boolean isfirstAddPic = true;
        boolean isSecondAddPic = true;
        boolean isThirdAddPic = true;
        // Each add_img_index_N of the form "start-end" (1-based) becomes a zero-based inclusive
        // range. A leading range {0, start-1} covering the main images is added only before the
        // first present supplement. For example, "4-6" gives {0,2} and {3,5}, and a second index
        // "7-8" adds {6,7}.
        if (!TextUtils.isEmpty(mThreadListResponse.getAdd_img_index_1())) {
            String[] urlCount1 = mThreadListResponse.getAdd_img_index_1().split("-");
            if (!"0".equals(urlCount1[0])) {
                int start1 = Integer.parseInt(urlCount1[0]) - 1;
                int end1 = Integer.parseInt(urlCount1[1]) - 1;
                int[] count = {0, start1 - 1};
                cursorArray.add(count);
                int[] count1 = {start1, end1};
                cursorArray.add(count1);
            } else {
                isfirstAddPic = false;
            }
        } else {
            isfirstAddPic = false;
        }
        if (!TextUtils.isEmpty(mThreadListResponse.getAdd_img_index_2())) {
            String[] urlCount2 = mThreadListResponse.getAdd_img_index_2().split("-");
            if (!"0".equals(urlCount2[0])) {
                int start2 = Integer.parseInt(urlCount2[0]) - 1;
                int end2 = Integer.parseInt(urlCount2[1]) - 1;
                if (!isfirstAddPic) {
                    int[] count = {0, start2 - 1};
                    cursorArray.add(count);
                }
                int[] count2 = {start2, end2};
                cursorArray.add(count2);
            } else {
                isSecondAddPic = false;
            }
        } else {
            isSecondAddPic = false;
        }
        if (!TextUtils.isEmpty(mThreadListResponse.getAdd_img_index_3())) {
            String[] urlCount3 = mThreadListResponse.getAdd_img_index_3().split("-");
            if (!TextUtils.isEmpty(urlCount3[0]) && !"0".equals(urlCount3[0])) {
                int start3 = Integer.parseInt(urlCount3[0]) - 1;
                int end3 = Integer.parseInt(urlCount3[1]) - 1;
                if (!isfirstAddPic && !isSecondAddPic) {
                    int[] count = {0, start3 - 1};
                    cursorArray.add(count);
                }
                int[] count3 = {start3, end3};
                cursorArray.add(count3);
            } else {
                isThirdAddPic = false;
            }
        } else {
            isThirdAddPic = false;
        }
        // The fourth index also skips the literal "null". No flag follows it because no later
        // index checks one.
        if (!TextUtils.isEmpty(mThreadListResponse.getAdd_img_index_4())
                && !TextUtils.equals(mThreadListResponse.getAdd_img_index_4(), "null")) {
            String[] urlCount4 = mThreadListResponse.getAdd_img_index_4().split("-");
            if (!TextUtils.isEmpty(urlCount4[0]) && !"0".equals(urlCount4[0])) {
                int start4 = Integer.parseInt(urlCount4[0]) - 1;
                int end4 = Integer.parseInt(urlCount4[1]) - 1;
                if (!isfirstAddPic && !isSecondAddPic && !isThirdAddPic) {
                    int[] count = {0, start4 - 1};
                    cursorArray.add(count);
                }
                int[] count4 = {start4, end4};
                cursorArray.add(count4);
            }
        }
        if (cursorArray.size() > 0) {
            mCursorLayout.setVisibility(View.VISIBLE);
            // Segments share the pager width equally. The indicator image starts translated by the
            // full pager width.
            bmpW = params.width / cursorArray.size();// 获取图片宽度
            mCursorView.getLayoutParams().width = bmpW;
            Matrix matrix = new Matrix();
            matrix.postTranslate(params.width, 0);
            mCursorView.setImageMatrix(matrix);// 设置动画初始位置
        } else {
            mCursorLayout.setVisibility(View.GONE);
        }
    }

    /**
     * 视频与图片合并数据
     *
     * @param post_imgs
     * @param videos
     */
    private void mergePicVideoData(ArrayList<String> post_imgs, ArrayList<ThreadListResponse.VideoBean> videos) {
        // Videos with a cover come first. Then each non-empty picture is wrapped in a VideoBean
        // that has only a cover URL, so an empty video URL marks a picture page in
        // showPopupWindow.
        mPicAndVideoData = new ArrayList<>();
        mPicAndVideoUrl = new ArrayList<>();
        if (videos != null && videos.size() > 0) {// 视频
            for (ThreadListResponse.VideoBean video:videos) {
                if (video != null && !TextUtils.isEmpty(video.getCover_url())) {
                    mPicAndVideoData.add(video);
                    mPicAndVideoUrl.add(video.getCover_url());
                }
            }
        }

        if (post_imgs != null && post_imgs.size() > 0) {
            for (String post_img  : post_imgs) {
                if (!TextUtils.isEmpty(post_img)) {
                    ThreadListResponse.VideoBean videoBean = new ThreadListResponse.VideoBean();
                    videoBean.setCover_url(post_img);
                    mPicAndVideoData.add(videoBean);
                    mPicAndVideoUrl.add(post_img);
                }
            }
        }
    }

    /**
     * Returns the comment bar's Y position within its parent, not a height.
     */
    public float getCommentTabHeight() {
        return mCommentMenuBar.getY();
    }

    /**
     * Returns the comment bar's measured height in pixels.
     */
    public float getCommentTabHeight_a() {
        return mCommentMenuBar.getHeight();
    }

    @Override
    public void onSingleTouch() {
        showPopupWindow();
    }

    /**
     * 点击放大图片
     */
    private void showPopupWindow() {
        // The pager position indexes mPicAndVideoData. A picture page opens a new big-image viewer
        // over post_imgs, while a video page starts playback of its URL.
        int currentItem = mChildViewpager.getCurrentItem();// 获取当前图片的Postion
        ThreadListResponse.VideoBean videoBean = mPicAndVideoData.get(currentItem);
        String video_url = videoBean.getVideo_url();
        if (TextUtils.isEmpty(video_url)) {
            mSeeBiggerImagePopupWindow = new SeeBiggerImagePopupWindow(mContext, mChildViewpager, mThreadListResponse.getPost_imgs(), mThreadListResponse.getMessage());
            mSeeBiggerImagePopupWindow.show();
            // Because videos come before pictures in the pager, the viewer position is found by
            // looking up the cover URL in post_imgs rather than reusing the pager index.
            mSeeBiggerImagePopupWindow.setCurrentItem(mThreadListResponse.getPost_imgs().indexOf(videoBean.getCover_url()));
        } else {
            AppUtils.intentVideo(mContext, video_url);
        }
    }

    protected CustomProgressDialog mProgressDialog;

    /**
     * Cancels any dialog still open before creating a new one, so only one is tracked at a time.
     * Any exception while showing is swallowed, and no dialog appears.
     */
    public void showProgress(int resID, boolean canBack) {
        try {
            if (mProgressDialog != null) {
                mProgressDialog.cancel();
            }
            mProgressDialog = new CustomProgressDialog(mContext, mContext.getResources().getString(resID));
            mProgressDialog.setCancelable(canBack);
            mProgressDialog.show();
        } catch (Exception e) {
        }
    }

    /**
     * Dismisses only a dialog that is currently showing. The field keeps the reference until the
     * next showProgress call.
     */
    public void dismissPd() {
        if (mProgressDialog != null && mProgressDialog.isShowing()) {
            mProgressDialog.dismiss();
        }
    }

    /**
     * Receives supplement requests from xiuGaiBingLi. When unset, that action does nothing.
     */
    private OnForumDetailHeaderListener mListener;

    public interface OnForumDetailHeaderListener {
        void onForumAdditional(List<SubscribeCatetory> catetoryList);
    }

    public void setForumDetailHeaderListener(OnForumDetailHeaderListener listener) {
        this.mListener = listener;
    }

    /**
     * 恢复草稿箱
     */
    private void restoreData() {
        // 草稿箱逻辑
        new Thread() {

            @Override
            public void run() {
                // Runs off the main thread. It queries the first draft with type "1", and a
                // failing query leaves caseDraft null. A draft category string split on ";"
                // preselects the alternate category dialog, which is fetched and created first
                // when it does not exist yet.
                L.e("currentThread-2 " + Thread.currentThread().getName());
                From from = new Select().from(CaseDraft.class);
                if (from != null) {
                    try {
                        caseDraft = (CaseDraft) from.where("type = ? ", "1").executeSingle();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                if (caseDraft != null) {
                    final String categoryId = caseDraft.getCategory();
                    if (!TextUtils.isEmpty(categoryId)) {
                        if (categoryDialog != null) {
                            String[] categoryIds = categoryId.split(";");
                            categoryDialog.setDraftData(Arrays.asList(categoryIds));
                        } else {
                            FeiLeiDataUtil.getEFeiLeiData(new EFenLeiInterface() {
                                @Override
                                public void onRespose(ELianTiFenLeiResponse response) {
                                    if (categoryDialog == null) {
                                        categoryDialog = new ELianTiCategoryDialog(mContext,
                                                response, "", mOnDismissListener, 1);
                                        categoryDialog.setTag(true);
                                    }
                                    String[] categoryIds = categoryId.split(";");
                                    categoryDialog.setDraftData(Arrays.asList(categoryIds));
                                }
                            }, true);
                        }
                    }
                }
            }
        }.start();

    }

    /**
     * On dismiss, any friends picked in the alternate category dialog are sent as a referral with
     * the post id. The server's tips are shown whatever the result code, and an empty selection
     * sends nothing.
     */
    DialogInterface.OnDismissListener mOnDismissListener = new DialogInterface.OnDismissListener() {
        @Override
        public void onDismiss(DialogInterface dialog) {
            ArrayList<String> atFriendList = categoryDialog.getAtFriendList();
            if (atFriendList.size() > 0) {
                JSONArray jsonArray = new JSONArray();
                JSONObject jsonObject = new JSONObject();
                for (String s : atFriendList) {
                    jsonArray.put(s);
                }
                try {
                    jsonObject.put("post_id", mThreadListResponse.getId());
                    jsonObject.put("at_friend_list", jsonArray);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                SimpleRequest request = new SimpleRequest("ealliance/EAlliance/startReferral", jsonObject, new BaseParser(), new ICallBack() {
                    @Override
                    public void onRespose(BaseParser parser) {
                        new ToastView(App.getContext(), parser.getTips()).showCenter();
                    }
                });
                HttpUtil.addRequest(request);
            }

        }
    };

    /**
     * Fetches the alternate category data, creates the dialog only if none exists yet, and shows
     * it. Each call after creation still shows the existing dialog.
     */
    private void requestEFenLeiData() {
        FeiLeiDataUtil.getEFeiLeiData(new EFenLeiInterface() {
            @Override
            public void onRespose(ELianTiFenLeiResponse response) {
                if (categoryDialog == null) {
                    categoryDialog = new ELianTiCategoryDialog(mContext,
                            response, "", mOnDismissListener, 1);
                    categoryDialog.setTag(true);
                }
                categoryDialog.show();
            }
        }, true);
    }
}
