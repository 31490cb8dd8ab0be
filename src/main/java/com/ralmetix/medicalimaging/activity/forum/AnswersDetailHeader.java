/*
 * Builds and fills the header of a forum post detail screen: author row, title, HTML body, reward
 * amounts, tags, invited users and, for vote posts, the voting options. getHeaderView inflates and
 * caches the view, and updateHeaderView must run after it, because it fills the widgets that
 * getHeaderView looks up and then makes the header visible. updateHeaderView also starts network
 * requests for the invite list and for category data. Follow, vote and reward actions change the
 * shared ThreadListResponse, so later redraws such as setAttentionStatus and bindVoteOpiton read
 * the updated state. The host activity supplies a ShowProgressListener, and it must be set before
 * any follow or vote request.
 */
package com.ralmetix.medicalimaging.activity.forum;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RadioButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ralmetix.medicalimaging.R;
import com.ralmetix.medicalimaging.activity.chat.PrivateAndGroupChatActivity;
import com.ralmetix.medicalimaging.activity.forum.selectedablewebview.ActionSelectListener;
import com.ralmetix.medicalimaging.activity.forum.selectedablewebview.CustomActionWebView;
import com.ralmetix.medicalimaging.activity.isearch.ISearchHomeSearchActivity;
import com.ralmetix.medicalimaging.app.App;
import com.ralmetix.medicalimaging.bean.FenLeiResponse;
import com.ralmetix.medicalimaging.bean.SubscribeCatetory;
import com.ralmetix.medicalimaging.bean.forum.IntentReward;
import com.ralmetix.medicalimaging.bean.forum.InviteBean;
import com.ralmetix.medicalimaging.bean.forum.ThreadListResponse;
import com.ralmetix.medicalimaging.bean.usercenter.UserData;
import com.ralmetix.medicalimaging.bean.usercenter.VoteOption;
import com.ralmetix.medicalimaging.inter.FenLeiInterface;
import com.ralmetix.medicalimaging.inter.ShowProgressListener;
import com.ralmetix.medicalimaging.inter.ThreadListMenuListener;
import com.ralmetix.medicalimaging.parse.ParserInvite;
import com.ralmetix.medicalimaging.parse.VotedParser;
import com.ralmetix.medicalimaging.request.BaseParser;
import com.ralmetix.medicalimaging.request.HttpParams;
import com.ralmetix.medicalimaging.request.HttpUtil;
import com.ralmetix.medicalimaging.request.ICallBack;
import com.ralmetix.medicalimaging.request.MedicalRequest;
import com.ralmetix.medicalimaging.utils.AppUtils;
import com.ralmetix.medicalimaging.utils.BroadCastManagerUtil;
import com.ralmetix.medicalimaging.utils.CategoryDialog;
import com.ralmetix.medicalimaging.utils.ConstantsNew;
import com.ralmetix.medicalimaging.utils.DateUtils;
import com.ralmetix.medicalimaging.utils.ISearchUtil;
import com.ralmetix.medicalimaging.utils.StringUtil;
import com.ralmetix.medicalimaging.utils.TimeUtility;
import com.ralmetix.medicalimaging.utils.UserUtil;
import com.ralmetix.medicalimaging.utils.controller.FeiLeiDataUtil;
import com.ralmetix.medicalimaging.utils.controller.JumpUtil;
import com.ralmetix.medicalimaging.utils.controller.UserBusinessUtils;
import com.ralmetix.medicalimaging.widget.CustomProgressDialog;
import com.ralmetix.medicalimaging.widget.MyDialog;
import com.ralmetix.medicalimaging.widget.ToastView;
import com.ralmetix.medicalimaging.widget.dialogsview.AuthorityPopupWindow;
import com.ralmetix.medicalimaging.widget.tag.LabelFlowLayout;
import com.nostra13.universalimageloader.core.ImageLoader;

import io.rong.imlib.model.MessageContent;
import io.rong.imlib.model.UserInfo;
import io.rong.message.TextMessage;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Handles clicks on its own widgets itself and keeps the current post in mThreadListResponse. Most
 * click handlers read that post without a null check, so they rely on updateHeaderView having run
 * first.
 */
public class AnswersDetailHeader implements View.OnClickListener {
    private View mView;
    private ThreadListResponse mThreadListResponse;
    private OnAnswerDetailHeaderListener mListener;
    private Context mContext;
    public LinearLayout mFavoriteLayout = null;
    public LinearLayout mShareLayout = null;
    public LinearLayout mCommentLayout = null;
    public LinearLayout mReportLayout = null;
    /**
     * Public so the host can read it directly; it is only stored here through
     * setmThreadListMenuListener.
     */
    public ThreadListMenuListener mThreadListMenuListener;
    private LinearLayout mCommentMenuBar;
    private ImageView mUserIcon;
    private TextView mAuthorName;
    private ImageView iv_authen, attention_status, mIVChat;
    private LabelFlowLayout lfl;
    /**
     * Type ids of tags whose disCate is "1" or "3"; these are passed to the category dialog as its
     * initial selection.
     */
    private List<String> mFenLeiIdList;
    /**
     * Created once, in the first response of requestFenLeiData. Later responses reuse it, so it
     * stays bound to the post id it was built with.
     */
    private CategoryDialog mCategoryDialog;
    private ImageView iv_huizhang;
    private TextView tv_time;
    private TextView mUserThread;
    private CustomActionWebView mCustomActionWebView;
    private TextView answerTitle, answerContent;
    private RelativeLayout ll_vote;
    private LinearLayout ll_vote_details;
    private TextView vote_number;
    private TextView tvInviteTip;
    private ViewGroup mInviteMoreLayout;
    /**
     * Used by attention and vote to show and hide a progress bar, with no null check, so it must
     * be set before either runs.
     */
    private ShowProgressListener progressListener;
    private ViewGroup mInviteLayout;
    /**
     * Stays null until the invite list request succeeds. updateHeaderView checks for null, so
     * after a failed request the next update asks again.
     */
    private List<InviteBean> mInviteList;
    /**
     * Confirmation dialog shown before unfollowing; its positive button calls attention(false).
     */
    private MyDialog dialog;
    private LinearLayout mVotedCountLayout;
    /**
     * Tags whose disCate is "2", handed to the tag editing screen from showModifyTag.
     */
    private List<SubscribeCatetory> mCatetoryList;
    /**
     * Ids of users that the current user invited, plus the matching invite_thread values in the
     * next array. Both are filled by requestInvitedData and passed to the invite screen so that
     * earlier choices can be shown.
     */
    private String [] mMyInviteIds;
    private String [] mMyInviteThreadIds;
    //红包部分
    private ImageView ivLevel;
    private RelativeLayout rlReward;
    private TextView tvReward;
    private TextView tvRewardMoney;
    //我的详情上面的数据
    private TextView mReward;
    private TextView mTvRewardJifen;
    /**
     * Looks up the same view id as tvReward, so both fields refer to one TextView.
     */
    private TextView mTvReward;
    //红包结束时间
    private TextView tvRewardEndTime;
    private LinearLayout llInviteReward;

    /**
     * At most one dialog is kept here; showProgress cancels the old one before it creates the
     * next.
     */
    protected CustomProgressDialog mProgressDialog;
    private TextView mTvReadCount;
    private LinearLayout mRewardLayout;

    public AnswersDetailHeader(Context context) {
        this.mContext = context;
    }

    public void setProgressListener(ShowProgressListener aProgressListener) {
        this.progressListener = aProgressListener;
    }

    /**
     * Inflates the layout on the first call and returns the cached view on every later call, so
     * the listeners and the unfollow dialog are set up only once. The view starts GONE and stays
     * hidden until updateHeaderView has data to show.
     */
    public View getHeaderView(ViewGroup root) {
        if (mView == null) {
            // Passes root with attachToRoot false, so the parent's layout params apply but the
            // caller decides where the view is added.
            mView = LayoutInflater.from(mContext).inflate(R.layout.ralmetix_anwsers_detail_header_layout, root, false);
            mView.setVisibility(View.GONE);
            mCommentMenuBar = (LinearLayout) mView.findViewById(R.id.forum_bar);
            mShareLayout = (LinearLayout) mView.findViewById(R.id.share_layout);
            mCommentLayout = (LinearLayout) mView.findViewById(R.id.comment_layout);
            mFavoriteLayout = (LinearLayout) mView.findViewById(R.id.favorite_layout);
            mReportLayout = (LinearLayout) mView.findViewById(R.id.report_layout);
            ll_vote_details = (LinearLayout) mView.findViewById(R.id.ll_vote_details);


            attention_status = (ImageView) mView.findViewById(R.id.attention_status);
            attention_status.setOnClickListener(this);
            tv_time = (TextView) mView.findViewById(R.id.tv_time);
            mTvReadCount = (TextView) mView.findViewById(R.id.tv_read_count);
            tvInviteTip = (TextView) mView.findViewById(R.id.invite);
            mAuthorName = (TextView) mView.findViewById(R.id.user_name);
            mAuthorName.setOnClickListener(this);
            answerContent = (TextView) mView.findViewById(R.id.answer_content);
            mCustomActionWebView = (CustomActionWebView) mView.findViewById(R.id.customActionWebView);
            answerTitle = (TextView) mView.findViewById(R.id.answer_title);
            mUserIcon = (ImageView) mView.findViewById(R.id.user_icon);
            mView.findViewById(R.id.rl_user_title).setOnClickListener(this);
            iv_huizhang = (ImageView) mView.findViewById(R.id.iv_huizhang);
            mRewardLayout = (LinearLayout) mView.findViewById(R.id.reward_layout);
            mUserIcon.setOnClickListener(this);
            mUserThread = (TextView) mView.findViewById(R.id.user_thread);
            iv_authen = (ImageView) mView.findViewById(R.id.iv_authen);
            lfl = (LabelFlowLayout) mView.findViewById(R.id.lfl);
            ll_vote = (RelativeLayout) mView.findViewById(R.id.ll_vote);
            vote_number = (TextView) mView.findViewById(R.id.tv_voteNumber);
            mInviteMoreLayout = (ViewGroup) mView.findViewById(R.id.rl_invite_more);
            mInviteMoreLayout.setOnClickListener(this);
            llInviteReward = (LinearLayout) mView.findViewById(R.id.ll_invite_reward);

            tvReward = (TextView) mView.findViewById(R.id.tv_reward);
            tvRewardMoney = (TextView) mView.findViewById(R.id.tv_reward_money);
            ivLevel = (ImageView) mView.findViewById(R.id.iv_level);
            rlReward = (RelativeLayout) mView.findViewById(R.id.rl_reward);
            mReward = (TextView) mView.findViewById(R.id.reward);
            mTvRewardJifen = (TextView) mView.findViewById(R.id.tv_reward_jifen);
            mTvReward = (TextView) mView.findViewById(R.id.tv_reward);

            rlReward.setOnClickListener(this);

            mIVChat = (ImageView) mView.findViewById(R.id.iv_chat);
            mIVChat.setOnClickListener(this);


            mVotedCountLayout = (LinearLayout) mView.findViewById(R.id.ll_voted_count_layout);
            mInviteLayout = (ViewGroup) mView.findViewById(R.id.ll_invite);
            // Built once with the view, so every tap on the follow icon reuses the same dialog
            // instead of creating a new one.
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
                    // The dialog is dismissed before the request is sent, so the progress bar
                    // shown by attention is not covered by the dialog.
                    dialog.dismiss();
                    attention(false);
                }
            });
            tvRewardEndTime = (TextView) mView.findViewById(R.id.tv_reward_end_time);// 红包结束时间
        }
        return mView;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.user_icon:
            case R.id.user_name:
            case R.id.rl_user_title:
                // Opens the author's profile only when the post has an author id; an empty id
                // makes the tap do nothing.
                if (!TextUtils.isEmpty(mThreadListResponse.getAuthor_id())) {
                    JumpUtil.startOtherUserCenterActivity(mContext, mThreadListResponse.getAuthor_id());
                }
                break;
            case R.id.attention_status:
                // Follow status "1" and "3" both lead to the unfollow confirmation, "0" sends a
                // follow request straight away, and any other value is ignored.
                if ("1".equals(mThreadListResponse.getFollow_status())) {
                    dialog.show();
                } else if ("0".equals(mThreadListResponse.getFollow_status())) {
                    attention(true);
                } else if ("3".equals(mThreadListResponse.getFollow_status())) {
                    dialog.show();
                }
                break;
            case R.id.iv_chat:

                // Casts the context to Activity, so the header must be built with an Activity
                // context for the chat button to work.
                if (mThreadListResponse != null) {
                    JumpUtil.intentChatFollowStatusActivity((Activity) mContext, mThreadListResponse.getAuthor_id(), mThreadListResponse.getAuthor_name());
                }
                break;
//邀请他人
            case R.id.rl_invite_more:
                //如果用户登录状态允许往下走
                if (UserUtil.checkLogin()) {
                    DoWitheInvite();
                }
                break;
//红包的点击
            case R.id.rl_reward:
                // The admin level is stored as text. An empty value counts as 0, and any other
                // value has to be numeric or Integer.valueOf throws.
                String admin_level = UserData.getUserInfoDetail(mContext).getAdmin_level();
                int adminLevel = 0;
                if (!TextUtils.isEmpty(admin_level)) {
                    adminLevel = Integer.valueOf(admin_level);
                }
                // Users who are neither the author nor at admin level 4 or above go to the reward
                // screen that pays this post's author. Example: uid "12" viewing a post by "30"
                // with admin level "2" takes this branch.
                if (!TextUtils.equals(UserData.getUid(mContext), mThreadListResponse.getAuthor_id()) && adminLevel < 4) {
                    JumpUtil.intentForumDetailsRewardFragment(mContext,getIntentParams().build(), 1);

                } else {
                    // post_type is joined to "" so that values of any type compare as text. Posts
                    // of type "1" refuse rewards before reward_type is checked.
                    if (TextUtils.equals("1", mThreadListResponse.getPost_type() + ""))
                        new ToastView("专家贴不支持悬赏").showCenter();
                    else
                        //                悬赏帖子详情    跳转到悬赏帖子对话activity
                        if (TextUtils.equals(mThreadListResponse.getReward_type(), "0")) {
                            IntentReward.Builder builder = new IntentReward.Builder();
                            builder.postId(mThreadListResponse.getId());
                            // Casts the context to AnswersVoteDetailActivity, so this branch only
                            // works when that activity hosts the header.
                            JumpUtil.intentRewardPostFragment((AnswersVoteDetailActivity) mContext, builder.build());
                        }else {
                                new ToastView("已悬赏过该帖，不可重复悬赏").showCenter();
                            }
                }
                break;
            default:
                break;
        }
    }

    /**
     * Switches the reward labels to the owner and admin form, where the point total appears next
     * to the cash amount. updateHeaderView calls it only for the author or for admin level 4 and
     * above.
     */
    public void initMyReward() {
        mReward.setText("悬赏该贴");
        mTvRewardJifen.setVisibility(View.VISIBLE);
        mTvReward.setText("|");

    }
    /**
     * Packs the author's display data and the post id into the reward request. receiptType 1
     * together with receipt set to the post id marks the post as the target of the reward.
     */
    private IntentReward.Builder getIntentParams() {
        IntentReward.Builder intent = new IntentReward.Builder();
        intent.adminLevel(mThreadListResponse.getAdmin_level());
        intent.authorName(mThreadListResponse.getAuthor_name());
        intent.headIcon(mThreadListResponse.getHead_icon());
        intent.isExpert(mThreadListResponse.getIs_expert());
        intent.practiceHospital(mThreadListResponse.getPractice_hospital());
        intent.verifiedStatus(mThreadListResponse.getVerified_status());
        intent.threadName(mThreadListResponse.getThread_name());
        intent.receiptType(1);
        intent.receipt(mThreadListResponse.getId());
        intent.authorId(mThreadListResponse.getAuthor_id());
        return intent;
    }

    /**
     * Opens the invite screen for this post. When earlier invites are known, it passes both id
     * arrays; when the post has a category, it passes type_id so that choice is preselected. Does
     * nothing until a post has been bound.
     */
    private void DoWitheInvite() {
        if (mThreadListResponse != null) {
            Intent intents = new Intent(mContext, ForumDetailInviteActivity.class);
            Bundle bundle = new Bundle();
            bundle.putString("post_id", mThreadListResponse.getId());
            bundle.putString("p_uid", mThreadListResponse.getAuthor_id());
            // The two arrays are filled together in requestInvitedData, so checking one is enough
            // to know the other exists.
            if (mMyInviteIds != null) {
                bundle.putStringArray("invite_ids", mMyInviteIds);
                bundle.putStringArray("invite_thread_ids", mMyInviteThreadIds);
            }
            //用于保存之前选择的分类方向
            if (!TextUtils.isEmpty(mThreadListResponse.getTypeid())) {
                bundle.putString("type_id", mThreadListResponse.getTypeid());
            }

            intents.putExtras(bundle);
            mContext.startActivity(intents);
        }
    }

    public interface OnAnswerDetailHeaderListener {
        void onForumAdditional();
    }

    public void setmThreadListMenuListener(ThreadListMenuListener listener) {
        mThreadListMenuListener = listener;
    }

    /**
     * Binds a post to the header. It sets the text fields and images, starts the invite and
     * category requests, picks the normal or vote layout, works out which reward figures to show,
     * and loads the HTML body into the selectable web view. A null post leaves the header
     * unchanged and hidden.
     */
    public void updateHeaderView(ThreadListResponse aThreadListResponse, boolean isMe) {
        mThreadListResponse = aThreadListResponse;
        if (mThreadListResponse != null) {
            String hospital_name = mThreadListResponse.getPractice_hospital();// 医院
            String thread_name = mThreadListResponse.getThread_name();// 科室
            // For posts where getIsinside returns 0, the hospital name goes before the department.
            // Example: hospital "H" and department "T" show as "H T". An empty hospital leaves
            // just "T".
            if (mThreadListResponse.getIsinside() == 0) {
                if (!TextUtils.isEmpty(hospital_name)) {
                    thread_name = hospital_name + " " + thread_name;
                }
            }
            mUserThread.setText(thread_name);
            answerTitle.setText(mThreadListResponse.getSubject());
            tv_time.setText(TimeUtility.getListTime(mThreadListResponse.getRreplyDataLineLong()));
            mTvReadCount.setText(aThreadListResponse.getVisit_number());
            ImageLoader.getInstance().displayImage(mThreadListResponse.getHead_icon(), mUserIcon, AppUtils.avatorCircleOptions);
            ImageLoader.getInstance().displayImage(mThreadListResponse.getAdorn_badge(), iv_huizhang);
            //如果没有请求过被邀请人的列表数据，需要请求
            if (mInviteList == null) {
                requestInvitedData();
            }
            // post_type_extend "5" marks a vote post. It shows the vote count row and options,
            // hides the chat button and changes the invite label; every other value hides the vote
            // block.
            if (!StringUtil.isEmpty(mThreadListResponse.getPost_type_extend()) && TextUtils.equals(mThreadListResponse.getPost_type_extend(), "5")) {
                mVotedCountLayout.setVisibility(View.VISIBLE);
                mIVChat.setVisibility(View.GONE);
                tvInviteTip.setText("邀请讨论");
                ll_vote.setVisibility(View.VISIBLE);
                bindVoteOpiton();
            } else {
                mVotedCountLayout.setVisibility(View.GONE);
                mIVChat.setVisibility(View.VISIBLE);
                ll_vote.setVisibility(View.GONE);
            }
            UserBusinessUtils.setVerifySex(mThreadListResponse.getIs_expert(), mThreadListResponse.getIsinside(), mThreadListResponse.getSex(), mThreadListResponse.getVerified_status(), iv_authen);
            UserBusinessUtils.setMasterInfo(mAuthorName, mThreadListResponse.getAdmin_level());

//            现金

            String rewardMoney = mThreadListResponse.getRewardMoney();
            // A missing or "0" cash reward hides the reward layout. Otherwise the amount is
            // formatted by StringUtil.decimalFormat and shown with a yuan suffix.
            if (TextUtils.isEmpty(rewardMoney) || TextUtils.equals("0",rewardMoney)) {
                tvRewardMoney.setText("0元");
                mRewardLayout.setVisibility(View.GONE);
            }else {
                mRewardLayout.setVisibility(View.VISIBLE);
                rewardMoney = StringUtil.decimalFormat(rewardMoney);
                tvRewardMoney.setText(rewardMoney + "元");
            }

            //                                            我的详情
            String admin_level = UserData.getUserInfoDetail(mContext).getAdmin_level();
            int adminLevel = 0;
            if (!TextUtils.isEmpty(admin_level)) {
                adminLevel = Integer.valueOf(admin_level);
            }
            // For the author or an admin, the point total decides whether the reward layout is
            // shown, and this overrides the decision made from the cash amount just above.
            // Example: cash "0" and points "50" still show the layout with "50铜币".
            if (isMe || adminLevel >= 4) {
                initMyReward();
                String jifen = mThreadListResponse.getSum_point();
                if (TextUtils.isEmpty(jifen) || TextUtils.equals("0",jifen)) {
                    mRewardLayout.setVisibility(View.GONE);
                    mTvRewardJifen.setText("0铜币");
                }else {
                    mRewardLayout.setVisibility(View.VISIBLE);
                    mTvRewardJifen.setText(jifen + "铜币");
                }

            }
            // Hidden by default, so a header reused for a post without a reward does not keep an
            // old deadline on screen.
            tvRewardEndTime.setVisibility(View.GONE);
            String rewardType = mThreadListResponse.getReward_type();
            // 已悬赏时显示悬赏截止时间
            if (!TextUtils.isEmpty(rewardType) && !TextUtils.equals(rewardType, "0")) {
                String rewardTime = mThreadListResponse.getReward_endtime();
                if (!TextUtils.isEmpty(rewardTime)) {
                    tvRewardEndTime.setVisibility(View.VISIBLE);
                    // A 10-character timestamp is taken to be in seconds and gets "000" added to
                    // make milliseconds. Example: "1234567890" becomes 1234567890000; longer
                    // values are used as they are. A value that is not numeric makes Long.valueOf
                    // throw.
                    tvRewardEndTime.setText("悬赏截止时间：" + DateUtils.getDateToString(Long.valueOf(rewardTime.length() == 10 ? rewardTime + "000" : rewardTime)));
                }
            }
//        请求标签信息
            requestFenLeiData();
            mAuthorName.setText(mThreadListResponse.getAuthor_name());
            mView.setVisibility(View.VISIBLE);

            // postInvalidate queues a redraw, so the header redraws after it has become visible.
            mView.postInvalidate();
            // The two custom text-selection actions: "医友" sends the selected text into a chat, and
            // "iSearch" searches for it.
            List<String> actionList = new ArrayList<>();
            actionList.add("医友");
            actionList.add("iSearch");
            mCustomActionWebView.setActionList(actionList);
            mCustomActionWebView.setContext(mContext);
            mCustomActionWebView.linkJSInterface();
            mCustomActionWebView.getSettings().setBuiltInZoomControls(true);
            mCustomActionWebView.getSettings().setDisplayZoomControls(false);
            mCustomActionWebView.getSettings().setJavaScriptEnabled(true);
            mCustomActionWebView.getSettings().setDomStorageEnabled(true);
            mCustomActionWebView.setActionSelectListener(new ActionSelectListener() {
                @Override
                public void onClick(String title, String selectText) {
                    switch (title) {
                        case "医友":
                            // Builds a text message from the selection plus a space and attaches
                            // the current user's id, nickname and avatar, so the chat screen
                            // receives a ready message.
                            MessageContent content = TextMessage.obtain(selectText + " ");
                            content.setUserInfo(new UserInfo(UserData.getUid(App.getContext()), UserData.getNickname(App.getContext()), Uri.parse(UserData.getHeadIcon())));
                            Intent intent = new Intent(mContext, PrivateAndGroupChatActivity.class);
                            intent.putExtra("message", content);
                            mContext.startActivity(intent);
                            break;
                        case "iSearch":
                            Intent intentISearchHomeSearchActivity = new Intent(mContext, ISearchHomeSearchActivity.class);
                            intentISearchHomeSearchActivity.putExtra("searchWord", selectText);
                            intentISearchHomeSearchActivity.putExtra(ISearchUtil.ISSHOWYINYONG, true);
                            // Resets the shared static list of citing activities before the search
                            // screen opens, so it starts empty.
                            ISearchUtil.sYinYongActivities = new ArrayList<>();
                            mContext.startActivity(intentISearchHomeSearchActivity);
                            break;
                    }
                }
            });
            // The post body is HTML from the server. JavaScript and DOM storage were enabled
            // above, so scripts in the body can run.
            mCustomActionWebView.loadDataWithBaseURL("图书名", mThreadListResponse.getHtml_message(), "text/html", "utf-8", null);
        }
    }

    /**
     * Rebuilds every vote option row from the post state. When getClickId is empty the user has
     * not voted, so each row offers a selectable option. Once set, each row shows the option's
     * vote count and a progress bar.
     */
    private void bindVoteOpiton() {
        // Rows are removed first because this method runs again after each selection and after
        // voting. Without this, rows would pile up.
        ll_vote_details.removeAllViews();
        vote_number.setText("" + mThreadListResponse.getTotal_count());
        if (StringUtil.isEmpty(mThreadListResponse.getClickId())) {
            final List<VoteOption> voteOptionList = mThreadListResponse.getVoteOptionList();
            for (int i = 0; i < voteOptionList.size(); i++) {
                final VoteOption voteOption = voteOptionList.get(i);
                View view = LayoutInflater.from(mContext).inflate(R.layout.item_child_vote, null);
                RadioButton rbOption = (RadioButton) view.findViewById(R.id.rb_option);
                final TextView tv_vote = (TextView) view.findViewById(R.id.tv_vote);
                rbOption.setText(voteOption.getOption());
                // tempClickId holds the option chosen but not yet submitted. Only that row shows
                // its vote button and is checked.
                if (!TextUtils.isEmpty(mThreadListResponse.getTempClickId()) && TextUtils.equals(mThreadListResponse.getTempClickId(), voteOption.getId())) {
                    tv_vote.setVisibility(View.VISIBLE);
                    rbOption.setChecked(true);
                } else {
                    tv_vote.setVisibility(View.GONE);
                    rbOption.setChecked(false);
                }
                // The listener is attached after setChecked, so the initial check above does not
                // fire it. Each row is a separate inflated view, not part of a RadioGroup, so only
                // one option stays checked because the whole list is rebuilt when the choice
                // changes.
                rbOption.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                    @Override
                    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                        if (isChecked) {
                            tv_vote.setVisibility(View.VISIBLE);
                            //                    选择
                            mThreadListResponse.setTempClickId(voteOption.getId());
                            bindVoteOpiton();
                        }
                    }
                });
                tv_vote.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        //                        投票
                        vote(voteOption);
                    }
                });
                ll_vote_details.addView(view);
            }
        } else {
            for (int i = 0; i < mThreadListResponse.getVoteOptionList().size(); i++) {
                final VoteOption voteOption = mThreadListResponse.getVoteOptionList().get(i);
                View view = LayoutInflater.from(mContext).inflate(R.layout.item_child_voted, null);
                RadioButton rbOption = (RadioButton) view.findViewById(R.id.rb_option);
                TextView tv_voteNumber = (TextView) view.findViewById(R.id.tv_voteNumber);
                // Clears any listener before setChecked, so showing the user's recorded choice
                // cannot start a new selection.
                rbOption.setOnCheckedChangeListener(null);
                ProgressBar progress = (ProgressBar) view.findViewById(R.id.progress);
                if (!StringUtil.isEmpty(mThreadListResponse.getClickId()) && TextUtils.equals(mThreadListResponse.getClickId(), voteOption.getId())) {
                    rbOption.setChecked(true);
                } else {
                    rbOption.setChecked(false);
                }
                rbOption.setText(voteOption.getOption());
                tv_voteNumber.setText(voteOption.getCount() + "票");
                // total_count and each option count must be integer strings. Example: total "10"
                // and count "4" give a bar 4/10 full next to "4票".
                int max = Integer.parseInt(mThreadListResponse.getTotal_count());
                progress.setMax(max);
                progress.setProgress(Integer.parseInt(voteOption.getCount()));
                ll_vote_details.addView(view);
            }
        }
    }

    /**
     * The follow icon is hidden on the user's own post. Otherwise status "1", "0" or "3" picks the
     * matching icon, and any other status leaves the current image in place.
     */
    private void setAttentionStatus() {
        if (UserData.getUid(mContext).equals(mThreadListResponse.getAuthor_id())) {
            attention_status.setVisibility(View.GONE);
        } else {
            attention_status.setVisibility(View.VISIBLE);
            if ("1".equals(mThreadListResponse.getFollow_status())) {
                attention_status.setImageResource(R.drawable.icon_attented_feed);
            } else if ("0".equals(mThreadListResponse.getFollow_status())) {
                attention_status.setImageResource(R.drawable.icon_attention_feed);
            } else if ("3".equals(mThreadListResponse.getFollow_status())) {
                attention_status.setImageResource(R.drawable.icon_friend_feed);
            }
        }
    }

    /**
     * Fetches category data and saves its type id into the post, so the invite screen can
     * preselect the category. The first response also creates the category dialog for this post.
     */
    private void requestFenLeiData() {
        FeiLeiDataUtil.getFeiLeiData(new FenLeiInterface() {
            @Override
            public void onRespose(FenLeiResponse mFenLeiResponse) {
                if (mCategoryDialog == null) {
                    mCategoryDialog = new CategoryDialog(mContext, mFenLeiResponse, mThreadListResponse.getId());
                    // The type byte 1 is passed to CategoryDialog as is; how it is used is up to
                    // that class.
                    mCategoryDialog.setType((byte) 1);
                }
                // getTypeId() is converted with toString, so the response must always carry a type
                // id or this throws.
                String typeId = mFenLeiResponse.getTypeId().toString();
                mThreadListResponse.setTypeid(typeId);
                requestTagThread();
            }
        });
    }

    public void requestTagThread() {
    }

    /**
     * Draws the post's tags as tappable labels and sorts them into the two lists that the edit
     * options use. When the viewer is the author or is_security is "1", it also adds one extra
     * item with an add icon that opens the edit menu.
     */
    private void addThreadTag(List<SubscribeCatetory> tagBeen) {
        lfl.removeAllViews();
        // With an empty list, the flow layout's visibility is left as it was. Only the add item
        // below can make it visible.
        if (tagBeen.size() > 0) {
            lfl.setVisibility(View.VISIBLE);
            mCatetoryList = new ArrayList<>();
            //用于保存每个标签所对应的分类方向的大分类的ID
            mFenLeiIdList = new ArrayList<>();
            for (int i = 0; i < tagBeen.size(); i++) {
                View view = LayoutInflater.from(mContext).inflate(R.layout.item_category_gridview, null);
                final TextView content = (TextView) view.findViewById(R.id.tv_content);
                ImageView iv_add = (ImageView) view.findViewById(R.id.iv_add);
                if (i < tagBeen.size()) {
                    final SubscribeCatetory catetory = tagBeen.get(i);
                    if (TextUtils.equals(catetory.getDisCate(), "2")) {
                        mCatetoryList.add(catetory);
                    }
                    if (TextUtils.equals(catetory.getDisCate(), "1") || TextUtils.equals(catetory.getDisCate(), "3")) {
                        mFenLeiIdList.add(catetory.getTypeId());
                    }
                    iv_add.setVisibility(View.GONE);
                    content.setText(catetory.getTypeName());
                    // Tapping a tag opens the discussion list for that category, with the tag's
                    // name as the title.
                    content.setOnClickListener(new View.OnClickListener() {

                        @Override
                        public void onClick(View v) {
                            JumpUtil.intentFragmentTabSubscribeCaseDiscussion(mContext, catetory, catetory.getTypeName());
                        }
                    });
                    lfl.addView(view);
                }
                // Called on every pass with the growing list, so the last call passes every type
                // id. This needs mCategoryDialog to exist, and it is created in the
                // requestFenLeiData response.
                if (mFenLeiIdList != null && mFenLeiIdList.size() > 0) {
                    mCategoryDialog.setInitData(mFenLeiIdList);
                }
            }
        }
        // Only the author or a viewer whose post data has is_security "1" gets the add button for
        // changing tags or the category.
        if (TextUtils.equals(UserData.getUid(mContext), mThreadListResponse.getAuthor_id()) || TextUtils.equals("1", mThreadListResponse.getIs_security())) {
            lfl.setVisibility(View.VISIBLE);
            View view = LayoutInflater.from(mContext).inflate(R.layout.item_category_gridview, null);
            ImageView iv_add = (ImageView) view.findViewById(R.id.iv_add);
            iv_add.setVisibility(View.VISIBLE);
            iv_add.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    showModifyTag(v);
                }
            });
            lfl.addView(view);
        }
    }

    //关注或取消关注作者
    private void attention(final boolean isAttention) {
        // Shows progress before building the request; every response path of the callback hides it
        // again.
        progressListener.showProgressBar();
        JSONObject jsonObject = new JSONObject();
        try {
            // The body names the current user as "following" and the author as "followers", in
            // both the add and the remove request.
            jsonObject.put("following", UserData.getUid(mContext));
            jsonObject.put("followers", mThreadListResponse.getAuthor_id());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        MedicalRequest reQuest;
        if (isAttention) {
            reQuest = new MedicalRequest<BaseParser>(ConstantsNew.BASE_URL + "forum/follow/add_follow", HttpParams.getRequestJsonString("forum/follow/add_follow", jsonObject), new BaseParser(), new ICallBack() {
                @Override
                public void onRespose(BaseParser parser) {
                    progressListener.dismissProgess();
                    if ("0".equals(parser.getCode())) {
                        try {
                            // On success the add endpoint returns the new follow status in
                            // "message", which is stored directly. For example, "1" or "3" then
                            // picks the matching icon in setAttentionStatus.
                            String code = new JSONObject(parser.getString()).optString("message");
                            mThreadListResponse.setFollow_status(code);
                            setAttentionStatus();
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                }
            });
        } else {
            reQuest = new MedicalRequest<BaseParser>(ConstantsNew.BASE_URL + "forum/follow/remove_follow", HttpParams.getRequestJsonString("forum/follow/remove_follow", jsonObject), new BaseParser(), new ICallBack() {
                @Override
                public void onRespose(BaseParser parser) {
                    progressListener.dismissProgess();
                    if ("0".equals(parser.getCode())) {
                        try {
                            String code = new JSONObject(parser.getString()).optString("message");
                            // The remove endpoint returns "1" in "message" on success. Only then
                            // is the status set to "0", so the icon switches back to the follow
                            // image.
                            if ("1".equals(code)) {  // 设置成功
                                mThreadListResponse.setFollow_status("0");
                                setAttentionStatus();
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                }
            });
        }
        // The request is only queued here; the UI changes when its callback runs.
        HttpUtil.addRequest(reQuest);
    }

    /**
     * 更新详情最上面的悬赏
     * @param money 所悬赏的钱
     */
    public void updateRewardMoney(float money) {
        // Visibility follows the sign of this added amount, not the new total.
        if (money > 0) {
            mRewardLayout.setVisibility(View.VISIBLE);
        }else {
            mRewardLayout.setVisibility(View.GONE);
        }
        String oldMoney = mThreadListResponse.getRewardMoney();
        // Adds the amount to the stored total, with an empty total counted as 0, and stores the
        // sum as text. Example: "12.5" plus 5 gives "17.5", shown as "17.5元".
        mThreadListResponse.setRewardMoney((TextUtils.isEmpty(oldMoney) ? 0f : Float.valueOf(oldMoney)) + money + "");
        tvRewardMoney.setText(Float.valueOf(mThreadListResponse.getRewardMoney()) + "元");
    }

    /**
     *
     * @param jifen 悬赏的积分
     */
    public void updateRewardJifen(float jifen) {
        if (jifen > 0) {
            mRewardLayout.setVisibility(View.VISIBLE);
        }else {
            mRewardLayout.setVisibility(View.GONE);
        }
        // Adds the rounded points to the integer total. Example: "20" plus 2.6 gives "23".
        // getSum_point must already be integer text, because empty or decimal text makes
        // Integer.valueOf throw.
        mThreadListResponse.setSum_point(Integer.valueOf(mThreadListResponse.getSum_point()) + Math.round(jifen)  + "");
        mTvRewardJifen.setText(mThreadListResponse.getSum_point() + "铜币");
    }

    /**
     * str is a string resource id for the message, and b sets whether the dialog can be cancelled.
     * Any old dialog is cancelled first, so only one is shown at a time, and any exception while
     * showing it is ignored.
     */
    public void showProgress(int str, boolean b) {
        try {
            if (mProgressDialog != null) {
                mProgressDialog.cancel();
            }
            mProgressDialog = new CustomProgressDialog(mContext, mContext.getResources().getString(str));
            mProgressDialog.setCancelable(b);
            mProgressDialog.show();
        } catch (Exception e) {
        }
    }

    public void dismissPd() {
        if (mProgressDialog != null && mProgressDialog.isShowing()) {
            mProgressDialog.dismiss();
        }
    }

    /**
     * Opens a popup from the tapped add icon with two choices. CATEGORY opens the category dialog
     * if one exists and is not already showing. DELETE opens the tag editor with the disCate "2"
     * tags and request code 1000.
     */
    private void showModifyTag(View v) {
        AuthorityPopupWindow authorityPopupWindow = new AuthorityPopupWindow(mContext, v);
        AuthorityPopupWindow.ActionType actionTypetype = AuthorityPopupWindow.ActionType.CATEGORY;
        authorityPopupWindow.setSureText("修改分类");
        authorityPopupWindow.setOtherText("修改标签");
        authorityPopupWindow.setmSureClickListener(new AuthorityPopupWindow.AuthorityClickListener() {// 修改分类点击
            @Override
            public void onAuthorityClick(AuthorityPopupWindow.ActionType action) {
                switch (action) {
                    case CATEGORY:
                        if (mCategoryDialog != null) {
                            if (!mCategoryDialog.isShowing()) {
                                mCategoryDialog.show();
                            }
                        }
                        break;
                    case DELETE:
                        // Needs AnswersVoteDetailActivity as the context, because the result comes
                        // back to that activity under request code 1000.
                        JumpUtil.jumpTagActivity((AnswersVoteDetailActivity) mContext, 1000, mCatetoryList);
                        break;
                }
            }
        }).setmType(actionTypetype);
        authorityPopupWindow.show();
    }

    public void setForumDetailHeaderListener(OnAnswerDetailHeaderListener listener) {
        this.mListener = listener;
    }

    /**
     * Returns the comment bar's Y position inside its parent rather than a height; the next method
     * returns the bar's actual height.
     */
    public float getCommentTabHeight() {
        return mCommentMenuBar.getY();
    }

    public float getCommentTabHeight_a() {
        return mCommentMenuBar.getHeight();
    }

    /**
     * Loads the users invited to this post and shows their avatars. It also saves, as the two
     * invite arrays, the entries the current user invited, so the invite screen can show them as
     * already chosen.
     */
    public void requestInvitedData() {
        //网络请求
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("post_id", mThreadListResponse.getId());
            jsonObject.put("user_id", UserData.getUid(mContext.getApplicationContext()));
        } catch (JSONException e) {
            e.printStackTrace();
        }
        MedicalRequest request = new MedicalRequest<>(ConstantsNew.BASE_URL + "forum/invite/invite_list", HttpParams.getRequestJsonString("forum/invite/invite_list", jsonObject), new ParserInvite(), new ICallBack() {
            @Override
            public void onRespose(BaseParser baseParser) {
                System.out.println("被邀请人数据：" + baseParser.getString());
                if ("0".equals(baseParser.getCode())) {
                    ParserInvite parserInvite = (ParserInvite) baseParser;
                    mInviteList = parserInvite.getList();
                    initInviteMoreView();
                    // The ids and invite_thread values are joined with commas and then split again
                    // into arrays. Example: ids 7 and 9 with threads a and b give "7,9," and
                    // "a,b,"; the id buffer loses its last comma, and split drops the trailing
                    // empty item, so both arrays come out as two entries.
                    StringBuffer idBuffer = new StringBuffer();
                    StringBuffer inviteBuffer = new StringBuffer();
                    for (int i = 0; i < mInviteList.size(); i++) {
                        InviteBean invite = mInviteList.get(i);
                        if ("1".equals(invite.getIs_myinvite())) {
                            idBuffer.append(invite.getId()).append(",");
                            inviteBuffer.append(invite.getInvite_thread()).append(",");
                        }
                    }
                    // When the current user invited nobody, the arrays keep their earlier values,
                    // or stay null if none were ever set.
                    if (idBuffer.length() > 0) {
                        idBuffer.deleteCharAt(idBuffer.length() - 1);
                        if (!TextUtils.isEmpty(idBuffer)) {
                            mMyInviteIds = idBuffer.toString().split(",");
                            mMyInviteThreadIds = inviteBuffer.toString().split(",");
                        }
                    }
                }
            }
        });
        HttpUtil.addRequest(request);
    }

    /**
     * 如果被邀请的列表有数据，显示图标
     */
    private void initInviteMoreView() {
        mInviteLayout.removeAllViews();
        if (mInviteList != null && mInviteList.size() > 0) {
            for (int i = 0; i < mInviteList.size(); i++) {
                InviteBean item = mInviteList.get(i);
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
     * Submits the chosen option for this post. On code "0" it stores the choice as clickId and
     * copies the new total and option counts from the response. It then broadcasts a refresh and
     * rebuilds the rows, which now show results. Other codes show the server's tip as a toast.
     */
    private void vote(final VoteOption voteOption) {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("option_id", voteOption.getId());
            jsonObject.put("post_id", mThreadListResponse.getId());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        progressListener.showProgressBar();
        MedicalRequest request = new MedicalRequest<BaseParser>(ConstantsNew.BASE_URL + "forum/post/vote", HttpParams.getRequestJsonString("forum/post/vote", jsonObject), new VotedParser(), new ICallBack() {
            @Override
            public void onRespose(BaseParser baseParser) {
                progressListener.dismissProgess();
                if (TextUtils.equals(baseParser.getCode(), "0")) {
                    VotedParser parser = (VotedParser) baseParser;
                    ThreadListResponse response = parser.getResponse();
                    // Setting clickId is what makes bindVoteOpiton switch to the results layout.
                    mThreadListResponse.setClickId(voteOption.getId());
                    mThreadListResponse.setTotal_count(response.getTotal_count());
                    mThreadListResponse.setVoteOptionList(response.getVoteOptionList());
                    Intent intent = new Intent();
                    intent.setAction("post_forum_refresh");
                    intent.setAction("com.medicallighter.vote");
                    // Sent through BroadCastManagerUtil, so other screens listening for the action
                    // can refresh their vote data.
                    BroadCastManagerUtil.sendBroadCast(intent);
                    bindVoteOpiton();
                } else {
                    new ToastView(baseParser.getTips()).showCenter();
                }
            }
        });
        HttpUtil.addRequest(request);
    }
}
