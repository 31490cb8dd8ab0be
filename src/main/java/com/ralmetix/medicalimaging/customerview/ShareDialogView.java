/*
 * Builds a bottom-anchored share dialog whose rows either hand content to a social platform, a
 * chat screen, email or a retweet screen, or report an ActionType plus index to a caller-supplied
 * SureClickListener. The constructor inflates the layout and binds every row to the single onClick
 * handler, which switches on the clicked view id and ends each handled branch with dismiss().
 * Callers fill the content with setData, pick the action mode with setmType and setmIndex, and
 * restyle or hide rows through chainable setters that return the dialog. The share branches read
 * the setData fields at click time, so setData has to run before a share row is tapped.
 */
package com.ralmetix.medicalimaging.customerview;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.annotation.StyleRes;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.sharesdk.onekeyshare.OnekeyShare;
import cn.sharesdk.tencent.qq.QQ;
import cn.sharesdk.tencent.qzone.QZone;
import cn.sharesdk.wechat.favorite.WechatFavorite;
import cn.sharesdk.wechat.friends.Wechat;
import cn.sharesdk.wechat.moments.WechatMoments;

import com.core.android.utils.CommonUtil;
import com.ralmetix.medicalimaging.R;
import com.ralmetix.medicalimaging.activity.RecentlyChatShareActivity;
import com.ralmetix.medicalimaging.activity.chat.PrivateAndGroupChatActivity;
import com.ralmetix.medicalimaging.bean.chat.AnswerAndVoteMessage;
import com.ralmetix.medicalimaging.bean.chat.CommonMessage;
import com.ralmetix.medicalimaging.bean.chat.CustomizeMessage;
import com.ralmetix.medicalimaging.utils.UserUtil;
import com.ralmetix.medicalimaging.utils.controller.JumpUtil;
import com.ralmetix.medicalimaging.utils.share.CommonShareCommite;

/**
 * 分享对话框
 */
public class ShareDialogView extends Dialog implements View.OnClickListener {


    private String shareUrl;
    private String shareDesc;
    private String shareUserId;
    private String id;
    /**
     * Selects which chat message the ll_share_group branch builds ("1", "2", "3", "5" or "6"; any
     * other value sends nothing), and drives the fallback title in setDefaultTitle.
     */
    private String imMessageType;
    private String mTypeShare;
    private String imageUrl;
    private String jfPoint;
    private String mShareTitle;
    private String orderUrl;
    /**
     * Sent unchanged as the index of the sure_layout callback; it stays 0 unless setmIndex is
     * called.
     */
    private int mIndex;
    private LinearLayout mRewardPostLayout;
    private TextView mRewardPostText;
    private LinearLayout postTypeLay;
    private TextView postTypeText;
    private ImageView mJubaoImg;
    private TextView mSureText;
    private TextView mOtherText;

    private LinearLayout mSureView;
    private LinearLayout mOtherView;
    private Context mContext;
    private SureClickListener mSureClickListener;
    private LinearLayout brand_lay;
    private TextView brand_text;
    /**
     * Set through setmType; sure_layout reports it verbatim with mIndex, and the add_lay branch
     * switches on it.
     */
    private ActionType mType;
    private LinearLayout mAddView;
    private ImageView mAddPic;
    private TextView mAddText;
    private String isExpertType;
    /**
     * post_type_extend，为7时不显示分享到首页
     */
    private String mPostTypeExtend;

    /**
     * postTypeExtend must arrive here because initView reads it during construction, deciding once
     * whether the home-share row is shown; no later setter can change that.
     */
    public ShareDialogView(@NonNull Context context, @StyleRes int themeResId,String postTypeExtend) {
        super(context, themeResId);
        mContext = context;
        // Assigned before initContentView so that initView sees the value.
        mPostTypeExtend = postTypeExtend;
        initContentView();
    }

    /**
     * Inflates with a null parent, so the root layout params from the XML are not applied; the
     * window is then pinned to the bottom of the screen.
     */
    private void initContentView() {
        //加载视图
        View view = LayoutInflater.from(mContext).inflate(R.layout.share_dialog_layout, null);
        initView(view);
        setContentView(view);
        getWindow().setGravity(Gravity.BOTTOM);//显示的位置
    }


    /**
     * 设置要分享的数据
     *
     * @param messageType 用于即时通讯传递的消息类型 1话题，2专题，3文字问答，5文字投票，6通用
     * @param shareType   表示要分享的医学信息
     * @param imageUrl    医学信息的封面图地址
     * @param shareUrl    分享的Url地址
     * @param title       医学信息标题
     * @param content     医学信息内容
     * @param id          医学信息的Id
     */
    public void setData(String messageType, String shareType, String imageUrl, String shareUrl, String title, String content, String id, String jfPoint, String orderUrl) {
        // Only stores values; nothing is sent until a share row is clicked, so calling setData
        // again before a click replaces what gets shared.
        this.imMessageType = messageType;
        this.mTypeShare = shareType;
        this.imageUrl = imageUrl;
        this.shareUrl = shareUrl;
        this.mShareTitle = title;
        this.shareDesc = content;
        this.id = id;
        this.jfPoint = jfPoint;
        this.orderUrl = orderUrl;
    }

    public String getIsExpertType() {
        return isExpertType;
    }

    public void setIsExpertType(String isExpertType) {
        this.isExpertType = isExpertType;
    }

    private void initView(View view) {
        // TextUtils.equals tolerates null, so a null postTypeExtend counts as not "7" and the home
        // row is shown.
        if (TextUtils.equals("7",mPostTypeExtend)){
            view.findViewById(R.id.ll_share_home).setVisibility(View.GONE);
        }else {
            view.findViewById(R.id.ll_share_home).setVisibility(View.VISIBLE);
            // The listener is registered only in the visible branch, so ll_share_home reaches
            // onClick only when the row is shown.
            view.findViewById(R.id.ll_share_home).setOnClickListener(this);
        }
        view.findViewById(R.id.ll_share_wechat).setOnClickListener(this);
        view.findViewById(R.id.ll_share_wechat_field).setOnClickListener(this);
        view.findViewById(R.id.ll_share_wechat_like).setOnClickListener(this);
        view.findViewById(R.id.ll_share_qq).setOnClickListener(this);
        view.findViewById(R.id.ll_share_qq_zone).setOnClickListener(this);
        view.findViewById(R.id.ll_share_group).setOnClickListener(this);
        view.findViewById(R.id.tv_cancle).setOnClickListener(this);
        view.findViewById(R.id.add_mail).setOnClickListener(this);
        // These references are kept for the chainable setters below, which therefore work on any
        // constructed instance.
        mRewardPostLayout = (LinearLayout) view.findViewById(R.id.reward_post_layout);
        mRewardPostText = (TextView) view.findViewById(R.id.reward_post_text);
        brand_lay = (LinearLayout) view.findViewById(R.id.brand_lay);
        brand_text = (TextView) view.findViewById(R.id.brand_text);
        mAddView = (LinearLayout) view.findViewById(R.id.add_lay);
        mAddPic = (ImageView) view.findViewById(R.id.add_pic);
        mAddText = (TextView) view.findViewById(R.id.add_text);
        postTypeLay = (LinearLayout) view.findViewById(R.id.post_type_lay);
        postTypeText = (TextView) view.findViewById(R.id.post_type_text);
        mSureView = (LinearLayout) view.findViewById(R.id.sure_layout);
        mJubaoImg = (ImageView) view.findViewById(R.id.jubao_img);
        mSureText = (TextView) view.findViewById(R.id.sure_text);
        mOtherView = (LinearLayout) view.findViewById(R.id.other_layout);
        mOtherText = (TextView) view.findViewById(R.id.other_text);
        mSureView.setOnClickListener(this);
        mAddView.setOnClickListener(this);
        mOtherView.setOnClickListener(this);
        brand_lay.setOnClickListener(this);
        postTypeLay.setOnClickListener(this);
        mRewardPostLayout.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {

        // Each handled branch ends in dismiss(), so the dialog closes whether or not a share or
        // callback actually ran.
        switch (v.getId()) {
            case R.id.tv_cancle:
                dismiss();
                break;
            case R.id.ll_share_group://分享给聊天好友
                // When checkLogin is false nothing is sent, but the dialog still dismisses below.
                if (UserUtil.checkLogin()) {
                    // Type "1" opens RecentlyChatShareActivity, while "2", "3", "5" and "6" open
                    // PrivateAndGroupChatActivity; "3" and "5" share one builder that passes the
                    // type through. Types "1" and "2" use shareDesc as the title, while "3" and
                    // "5" use mShareTitle.
                    if (TextUtils.equals(imMessageType, "1")) {
                        //发送话题
                        sendPostMessage(id, imageUrl, shareDesc);
                    } else if (TextUtils.equals(imMessageType, "2")) {
                        //发送专题
                        sendSubjectMessage(id, imageUrl, shareDesc);
                    } else if (TextUtils.equals(imMessageType, "5")) {
                        //发送投票
                        sendTextVoteMessage("5", id, imageUrl, mShareTitle);
                    } else if (TextUtils.equals(imMessageType, "3")) {
                        //发送提问
                        sendTextVoteMessage("3", id, imageUrl, mShareTitle);
                    } else if (TextUtils.equals(imMessageType, "6")) {
                        //通用类型的分享
                        sendCommonMessage();
                    }
                }
                dismiss();
                break;
            case R.id.ll_share_wechat://分享给微信好友
                // The share SDK's platform name constant preselects the target inside showShare.
                showShare(Wechat.NAME);
                dismiss();
                break;
            case R.id.ll_share_wechat_field://分享给微信朋友圈
                showShare(WechatMoments.NAME);
                dismiss();
                break;
            case R.id.ll_share_wechat_like://分享给微信收藏
                showShare(WechatFavorite.NAME);
                dismiss();
                break;
            case R.id.ll_share_qq://分享给qq好友
                showShare(QQ.NAME);
                dismiss();
                break;
            case R.id.reward_post_layout:
                if(null!=mSureClickListener){
                    // Rows that only notify the listener send a fixed index of 0 and differ by
                    // ActionType alone.
                    mSureClickListener.onSureClick(ActionType.REWARD_POST,0);
                }
                dismiss();
                break;
            case R.id.post_type_lay://话题类型调换
                if(null!=mSureClickListener){
                    mSureClickListener.onSureClick(ActionType.POST_TYPE_EXCHANGE,0);
                }
                dismiss();
                break;
            case R.id.brand_lay:
                if (null != mSureClickListener) {
                    mSureClickListener.onSureClick(ActionType.BRAND,0);
                }
                dismiss();
                break;
            case R.id.add_lay://添加精品
                // With mType DELETE the listener gets two calls in order, ADD then RECOMMEND, both
                // with index 1. With REPORT it gets only RECOMMEND. With any other mType, null
                // included, no call is made, yet dismiss still runs.
                if (null != mSureClickListener && mType == ActionType.DELETE) {
                    mSureClickListener.onSureClick(ActionType.ADD, 1);
                    mSureClickListener.onSureClick(ActionType.RECOMMEND,1);
                } else if (null != mSureClickListener && mType == ActionType.REPORT) {
                    mSureClickListener.onSureClick(ActionType.RECOMMEND,1);
                }
                dismiss();
                break;
            case R.id.sure_layout://点击确定
                if (null != mSureClickListener) {
                    // Reports whatever mType and mIndex the caller configured; if setmType was
                    // never called, the type is null.
                    mSureClickListener.onSureClick(mType, mIndex);
                }
                dismiss();
                break;
            case R.id.other_layout:
                if (null != mSureClickListener) {
                    // This row always reports index 2.
                    mSureClickListener.onSureClick(ActionType.OTHER, 2);
                }
                dismiss();
                break;
            case R.id.award_jf_layout:
                //打赏积分
                if (null != mSureClickListener) {
                    mSureClickListener.onSureClick(ActionType.REWARD_JF, 0);
                }
                dismiss();
                break;
            case R.id.ll_share_home:
                if (UserUtil.checkLogin()) {
                    // Uses imageUrl, shareDesc and id from setData; the title and URL are not
                    // passed.
                    JumpUtil.intentRetweetFragment(mContext, imageUrl, shareDesc, id);
                }
                dismiss();
                break;
            case R.id.ll_share_qq_zone://分享给qq空间
                showShare(QZone.NAME);
                dismiss();
                break;
            case R.id.add_mail://邮件分享
                // Of the setData fields, only shareUrl reaches the mail helper; the subject is
                // fixed.
                CommonUtil.sendEmail(mContext,"","示例应用-文件分享",shareUrl);
                dismiss();
                break;
        }
    }

    /**
     * 设置默认的分享标题
     */
    @Nullable
    private String setDefaultTitle(String shareTitle) {
        // A non-empty title passes through untouched. For example, a null title with type "5"
        // becomes the vote title, a null title with no type becomes the bare app name, and a null
        // title with type "6" stays null, hence @Nullable.
        if (TextUtils.isEmpty(shareTitle)) {
            if (TextUtils.isEmpty(imMessageType)) {
                shareTitle = "示例应用";
            } else {
                if (TextUtils.equals("3", imMessageType)) {
                    shareTitle = "示例应用-文字问答";
                } else if (TextUtils.equals("5", imMessageType)) {
                    shareTitle = "示例应用-文字投票";
                } else if (TextUtils.equals(imMessageType, "2")) {
                    shareTitle = "示例应用-医学专题";
                } else if (TextUtils.equals("1", imMessageType)) {
                    shareTitle = "示例应用-病例讨论";
                }
            }
        }
        return shareTitle;
    }

    /**
     * @param shareType 分享平台
     */
    public void showShare(String shareType) {
        // Each call builds a new OnekeyShare. The defaulted title goes only to the customize
        // callback, together with the URL, description, image and message type; mShareTitle itself
        // is left unchanged.
        OnekeyShare oks = new OnekeyShare();
        String shareTitle = mShareTitle;
        shareTitle = setDefaultTitle(shareTitle);
        oks.setShareContentCustomizeCallback(new CommonShareCommite(shareUrl, shareDesc, shareTitle, imageUrl, imMessageType));
        oks.setImageUrl(imageUrl);
        oks.setTypeAndShareId("0", id);
        oks.setPlatform(shareType);
        oks.show(mContext);
    }

    /**
     * 发送文字问答或投票消息到即时通讯
     */
    private void sendTextVoteMessage(String messageType, String messagePostId, String coverImage, String title) {

        // All four chat senders use the "message" extra key; they differ only in the bean class
        // and target activity.
        AnswerAndVoteMessage m = AnswerAndVoteMessage.obtain(messageType, coverImage, messagePostId, title);
        Intent i = new Intent(mContext, PrivateAndGroupChatActivity.class);
        i.putExtra("message", m);
        mContext.startActivity(i);
    }

    /**
     * 发送话题
     *
     * @param postId     话题ID
     * @param coverImage 封面图片
     * @param title      话题名称
     */
    private void sendPostMessage(String postId, String coverImage, String title) {
        // Type "1" is hard-coded to match the imMessageType branch that calls this; unlike the
        // other senders, it targets RecentlyChatShareActivity.
        CustomizeMessage m = CustomizeMessage.obtain("1", coverImage, postId, title);
        Intent i = new Intent(mContext, RecentlyChatShareActivity.class);
        i.putExtra("message", m);
        mContext.startActivity(i);
    }

    /**
     * 发送专题
     *
     * @param postId     专题ID
     * @param coverImage 封面图片
     * @param title      专题名称
     */
    private void sendSubjectMessage(String postId, String coverImage, String title) {
        // Type "2" is hard-coded to match its calling branch.
        CustomizeMessage m = CustomizeMessage.obtain("2", coverImage, postId, title);
        Intent i = new Intent(mContext, PrivateAndGroupChatActivity.class);
        i.putExtra("message", m);
        mContext.startActivity(i);
    }

    private void sendCommonMessage() {
        // Passes imMessageType through and carries mTypeShare, jfPoint and orderUrl, which no
        // other sender uses; shareDesc is not included.
        CommonMessage m = CommonMessage.obtain(imMessageType, imageUrl, id, mShareTitle, mTypeShare, shareUrl, jfPoint, orderUrl);
        Intent i = new Intent(mContext, PrivateAndGroupChatActivity.class);
        i.putExtra("message", m);
        mContext.startActivity(i);
    }

    /**
     * One callback serves every non-share row. The index is a fixed 0, 1 or 2 from its row, or
     * mIndex for sure_layout.
     */
    public interface SureClickListener {
        void onSureClick(ShareDialogView.ActionType type, int index);
    }


    /**
     * REPORT and DELETE act as modes of mType for add_lay and can also reach the listener through
     * sure_layout; the others are reported by fixed rows.
     */
    public enum ActionType {
        REPORT,
        DELETE,
        RECOMMEND,
        ADD,
        OTHER,
        BRAND,
        REWARD_JF,
        REWARD_POST,
        POST_TYPE_EXCHANGE,//话题类型调换
    }

    /**
     * Every setter returning this allows chained configuration. The view setters rely on initView
     * having run, which the constructor ensures.
     */
    public ShareDialogView setmSureClickListener(SureClickListener mSureClickListener) {
        this.mSureClickListener = mSureClickListener;
        return this;
    }

    public ShareDialogView setSureText(String sureText) {
        this.mSureText.setText(sureText);
        return this;
    }

    public ShareDialogView setSureTextColor(int surecolor) {
        this.mSureText.setTextColor(surecolor);
        return this;
    }

    /**
     * This index is sent only with sure_layout clicks.
     */
    public ShareDialogView setmIndex(int mIndex) {
        this.mIndex = mIndex;
        return this;
    }

    public ShareDialogView setmType(ActionType type) {
        mType = type;
        return this;
    }

    public ShareDialogView setAddText(String sureText) {
        this.mAddText.setText(sureText);
        return this;
    }

    /**
     * setAddPic and setCancleAddPic swap the same add_pic drawable, so the last call wins.
     */
    public ShareDialogView setAddPic() {
        this.mAddPic.setImageDrawable(mContext.getResources().getDrawable(R.drawable.jingpin));
        return this;
    }

    public ShareDialogView setCancleAddPic() {
        this.mAddPic.setImageDrawable(mContext.getResources().getDrawable(R.drawable.quxiaojingpin));
        return this;
    }

    /**
     * setjubaoPic and setdelPic both replace jubao_img, so the last call decides the icon.
     */
    public ShareDialogView setjubaoPic() {
        this.mJubaoImg.setImageDrawable(mContext.getResources().getDrawable(R.drawable.jubao));
        return this;
    }

    public ShareDialogView setdelPic() {
        this.mJubaoImg.setImageDrawable(mContext.getResources().getDrawable(R.drawable.shanchu));
        return this;
    }

    public ShareDialogView setOtherText(String otherText) {
        this.mOtherText.setText(otherText);
        return this;
    }

    public ShareDialogView setPostTypeText(String postTypeText) {
        this.postTypeText.setText(postTypeText);
        return this;
    }

    public ShareDialogView setBrandText(String brandText) {
        this.brand_text.setText(brandText);
        return this;
    }

    /**
     * The visibility toggles only hide or show rows; their listeners stay registered, and a GONE
     * view gets no clicks until it is made visible again.
     */
    public void setAddGone() {
        mAddView.setVisibility(View.GONE);
    }

    public void setAddVisiable() {
        mAddView.setVisibility(View.VISIBLE);
    }

    public void setOtherGone() {
        mOtherView.setVisibility(View.GONE);
        mOtherView.setVisibility(View.GONE);
    }

    public void setOtherVisiable() {
        mOtherView.setVisibility(View.VISIBLE);
    }

    public void setBrandLayVisiable() {
        brand_lay.setVisibility(View.VISIBLE);
    }

    public void setBrandLayGone() {
        brand_lay.setVisibility(View.GONE);
    }

    public void setPostTyeLayGone() {
        postTypeLay.setVisibility(View.GONE);
    }

    public void setPostTyeLayVisiable() {
        postTypeLay.setVisibility(View.VISIBLE);
    }

    /**
     * When shown, this row reports REWARD_POST with index 0 and then dismisses.
     */
    public void setRewardPostVisiable(){
        mRewardPostLayout.setVisibility(View.VISIBLE);
    }

    public void setRewardPostGone(){
        mRewardPostLayout.setVisibility(View.GONE);
    }

}
