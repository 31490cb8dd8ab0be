/*
 * Shows a bottom-anchored sheet of share targets for a document link. The caller supplies the
 * content through setData and may switch the sheet into one of two styles before showing it. Each
 * tap is routed through onClick to one of five routes: a third-party share screen, an HTML email,
 * the system chooser, an in-app chat message built from the stored fields, or a callback to
 * OnOperateListener. The fields are read only when a tap happens, so setData can be called any
 * time before the user picks a target.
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
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.sharesdk.onekeyshare.OnekeyShare;
import cn.sharesdk.tencent.qq.QQ;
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
import com.ralmetix.medicalimaging.bean.chat.LocalFileMessage;
import com.ralmetix.medicalimaging.utils.UserUtil;
import com.ralmetix.medicalimaging.utils.share.CommonShareCommite;

public class SharePDFDialogView extends Dialog implements View.OnClickListener {

    /**
     * Set to true only by setShouCangStyle and never reset. When the group target is tapped, it
     * chooses a CommonMessage over a LocalFileMessage.
     */
    private boolean mIsShouCang;


    /**
     * Hidden by both setShouCangStyle and setShuJiaStyle; otherwise it keeps whatever visibility
     * the layout gives it.
     */
    private LinearLayout mAddView;
    private String shareDesc;
    private String mShareTitle;
    private String shareUrl;
    private String imageUrl;
    private String mTypeShare;
    private String id;
    private String imMessageType;
    private String isExpertType;
    private Context mContext;
    private String shareUserId;
    private String jfPoint;
    private String orderUrl;
    private LinearLayout mLlShareQq;
    private TextView brand_text;
    private LinearLayout brand_lay;
    private LinearLayout mRewardPostLayout;
    private TextView mRewardPostText;
    private LinearLayout mLlWeizhi;
    private ImageView mIvWeizhi;
    private TextView mTvWeizhi;

    /**
     * The layout is built here, so the style setters can touch the views right after construction,
     * before show.
     */
    public SharePDFDialogView(@NonNull Context context, @StyleRes int themeResId) {
        super(context, themeResId);
        mContext = context;
        initContentView();
    }

    private void initContentView() {
        // Inflated with no parent, which is why the window's size and gravity are set explicitly
        // below.
        View inflate = LayoutInflater.from(mContext).inflate(R.layout.dialog_pdf_tool, null);
        initView(inflate);
        setContentView(inflate);
        getWindow().setGravity(Gravity.BOTTOM);
        // Stretches the sheet to full screen width while its height follows the content.
        getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
    }

    /**
     * Only stores the values; nothing is shared or sent until a target is tapped. Null values are
     * not checked here and go on to the share and message builders as they are.
     */
    public void setData(String imMessageType, String typeShare, String imageUrl, String shareUrl, String shareTitle, String shareDesc, String id, String jfPoint, String orderUrl) {
        this.imMessageType = imMessageType;
        this.mTypeShare = typeShare;
        this.imageUrl = imageUrl;
        this.shareUrl = shareUrl;
        this.mShareTitle = shareTitle;
        this.shareDesc = shareDesc;
        this.id = id;
        this.jfPoint = jfPoint;
        this.orderUrl = orderUrl;
    }

    public void setIsExpertType(String isExpertType) {
        this.isExpertType = isExpertType;
    }

    /**
     * Wires the fixed share targets to onClick. ll_weizhi gets no listener here; it only becomes
     * clickable after one of the style setters runs.
     */
    private void initView(View view) {
        view.findViewById(R.id.ll_share_wechat).setOnClickListener(this);
        view.findViewById(R.id.post_type_lay).setOnClickListener(this);
        view.findViewById(R.id.ll_share_wechat_field).setOnClickListener(this);
        view.findViewById(R.id.ll_share_wechat_like).setOnClickListener(this);
        mLlShareQq = (LinearLayout) view.findViewById(R.id.ll_share_qq);
        view.findViewById(R.id.ll_share_qq).setOnClickListener(this);
        view.findViewById(R.id.ll_share_group).setOnClickListener(this);
        view.findViewById(R.id.tv_cancle).setOnClickListener(this);
        mRewardPostLayout = (LinearLayout) view.findViewById(R.id.reward_post_layout);
        mRewardPostText = (TextView) view.findViewById(R.id.reward_post_text);
        brand_lay = (LinearLayout) view.findViewById(R.id.brand_lay);
        brand_text = (TextView) view.findViewById(R.id.brand_text);
        mAddView = (LinearLayout) view.findViewById(R.id.add_lay);

        brand_lay.setOnClickListener(this);
        mRewardPostLayout.setOnClickListener(this);

        mLlWeizhi = (LinearLayout) view.findViewById(R.id.ll_weizhi);
        mIvWeizhi = (ImageView) view.findViewById(R.id.iv_weizhi);
        mTvWeizhi = (TextView) view.findViewById(R.id.tv_weizhi);

    }

    //设置收藏模式
    public void setShouCangStyle() {

        // Shows the extra entry and the reward row, and hides QQ and the add row. The entry's
        // click goes to onShouCangClick and then closes the dialog.
        mLlWeizhi.setVisibility(View.VISIBLE);
        mLlShareQq.setVisibility(View.GONE);
        mRewardPostLayout.setVisibility(View.VISIBLE);
        mAddView.setVisibility(View.GONE);
        mLlWeizhi.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (onOperateListener != null) {
                    onOperateListener.onShouCangClick();

                }
                dismiss();

            }
        });

        mIvWeizhi.setImageResource(R.drawable.faxian_shoucang);
        mTvWeizhi.setText("添加到阅读列表");
        // Makes the group-share target send a CommonMessage instead of a PDF message.
        mIsShouCang = true;


    }

    public void setShuJiaStyle() {
        // Gives the same layout changes as setShouCangStyle, but the entry calls onShuJiaClick and
        // mIsShouCang is left unchanged. If this runs after setShouCangStyle, the listener is
        // replaced but the flag stays true.
        mLlWeizhi.setVisibility(View.VISIBLE);
        mLlShareQq.setVisibility(View.GONE);
        mRewardPostLayout.setVisibility(View.VISIBLE);
        mAddView.setVisibility(View.GONE);
        mLlWeizhi.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (onOperateListener != null) {
                    onOperateListener.onShuJiaClick();
                }
                dismiss();
            }
        });

        mIvWeizhi.setImageResource(R.drawable.ic_home_shoucang);
        mTvWeizhi.setText("书架");



    }

    @Override
    public void onClick(View view) {
        // Every handled target closes the dialog except brand_lay, which leaves the sheet open
        // behind the system chooser.
        switch (view.getId()) {
            case R.id.tv_cancle:
                dismiss();
                break;

            // The reward row has no body of its own, so it falls through and shares to QQ exactly
            // like ll_share_qq.
            case R.id.reward_post_layout:   //打赏
            case R.id.ll_share_qq:
                showShare(QQ.NAME);
                dismiss();
                break;
            case R.id.ll_share_wechat:
                showShare(Wechat.NAME);
                dismiss();
                break;
            case R.id.ll_share_wechat_field:
                showShare(WechatMoments.NAME);
                dismiss();
                break;

            case R.id.ll_share_wechat_like:
                showShare(WechatFavorite.NAME);
                dismiss();
                break;
            case R.id.post_type_lay:
                // The body is HTML with shareUrl inserted as plain text. A null shareUrl therefore
                // appears as the word null.
                String EMAIL_TEXT = "<html><body><span style='font-size:15px'>" + "尊敬的示例用户：您好！" + "<br>" +
                        "&nbsp;&nbsp;&nbsp;&nbsp;示例应用APP新增“发现”板块，提供全新的iSearch实验室：<strong>文献一键下载或求助（庆贺新版本上线，完全免费）</strong>，指南、期刊、图谱、疾病、检验、药物等尽收囊中，语音搜索更高效。更多好用功能，请<strong>下载/更新示例应用APP：</strong>" + "http://app.example/download" + "<br>" +
                        "<br><strong>文献下载地址：</strong> " + shareUrl + "<br><br>Kind Regards，示例应用" +
                        "</span>" + "</body></html>";

                CommonUtil.sendEmail(mContext, "", "示例应用-文件分享", EMAIL_TEXT);

                dismiss();
                break;
            case R.id.ll_share_group:
                // When the user is not logged in, nothing is sent, but the dialog still closes.
                if (UserUtil.checkLogin()) {
                    if (mIsShouCang) {

                        sendCommonMessage();

                    } else {
                        sendPDFMessage();

                    }

                }
                dismiss();
                break;

            case R.id.brand_lay:
                Intent intent = new Intent();
                intent.setAction(Intent.ACTION_SEND);
                // Only the link is sent as plain text; the title and description are not included.
                intent.putExtra(Intent.EXTRA_TEXT, shareUrl);
                intent.setType("text/plain");
                mContext.startActivity(Intent.createChooser(intent, "分享到"));
                break;

            default:
                break;
        }
    }

    @Nullable
    private String setDefaultTitle(String shareTitle) {
        if (TextUtils.isEmpty(shareTitle)) {
            if (TextUtils.isEmpty(imMessageType)) {
                shareTitle = "示例应用";
            } else if (TextUtils.equals("3", imMessageType)) {
                shareTitle = "示例应用-文字问答";
            } else if (TextUtils.equals("5", imMessageType)) {
                shareTitle = "示例应用-文字投票";
            } else if (TextUtils.equals(imMessageType, "2")) {
                shareTitle = "示例应用-医学专题";
            } else if (TextUtils.equals("1", imMessageType)) {
                shareTitle = "示例应用-病例讨论";
            }

        }
        return shareTitle;
    }

    public void showShare(String platform) {
        // A new OnekeyShare is built on each call. setPlatform targets one platform directly, so
        // the platform picker is not shown.
        final OnekeyShare oks = new OnekeyShare();


        String shareTitle = mShareTitle;
        // Works on a local copy, so the defaulted title never overwrites mShareTitle.
        shareTitle = setDefaultTitle(shareTitle);
        // The callback receives the same URL, description, title, image and type that the other
        // routes use, so the content for each platform is shaped there.
        oks.setShareContentCustomizeCallback(new CommonShareCommite(shareUrl, shareDesc, shareTitle, imageUrl, imMessageType));
        oks.setImageUrl(imageUrl);
        oks.setTypeAndShareId("0", id);
        oks.setPlatform(platform);
        //启动分享GUI
        oks.show(mContext);
    }

    /**
     * @param contentId         问题或者投票id
     */
    private void sendTextVoteMessage(String answerAndVoteType, String contentId,
                                     String imgUrl, String summary) {
        // Wraps the question or vote in a message and opens the chat screen, which receives it
        // through the "message" extra.
        AnswerAndVoteMessage answerAndVoteMessage = AnswerAndVoteMessage.obtain(answerAndVoteType, imgUrl, contentId, summary);

        Intent intent1 = new Intent(mContext, PrivateAndGroupChatActivity.class);
        intent1.putExtra("message", answerAndVoteMessage);

        mContext.startActivity(intent1);
    }

    private void sendPostMessage(String topicId, String imgurl, String summary) {
        // Type "1" marks a post. Unlike the other senders, this one opens the recent-chat share
        // screen.
        CustomizeMessage customizeMessage =
                CustomizeMessage.obtain("1",
                        imgurl, topicId, summary);

        Intent intent = new Intent(mContext, RecentlyChatShareActivity.class);
        intent.putExtra("message", customizeMessage);

        mContext.startActivity(intent);
    }

    private void sendSubjectMessage(String topicId, String imgurl, String summary) {
        // Type "2" marks a subject; the message goes to the chat screen.
        CustomizeMessage customizeMessage =
                CustomizeMessage.obtain("2",
                        imgurl, topicId, summary);

        Intent intent = new Intent(mContext, PrivateAndGroupChatActivity.class);
        intent.putExtra("message", customizeMessage);

        mContext.startActivity(intent);
    }

    private void sendPDFMessage() {
        // Uses the raw mShareTitle, not the defaulted one, and a fixed "1000" string instead of a
        // size read from the file.
        LocalFileMessage localFileMessage = LocalFileMessage.obtain(mShareTitle, shareUrl, String.valueOf(1000));

        Intent intent = new Intent(mContext, PrivateAndGroupChatActivity.class);
        intent.putExtra("message", localFileMessage);

        mContext.startActivity(intent);
    }

    private void sendCommonMessage() {
        // Type "6" message that carries every field set through setData, including jfPoint and
        // orderUrl.
        CommonMessage commonMessage = CommonMessage.obtain("6",
                imageUrl, id, mShareTitle, mTypeShare, shareUrl, jfPoint, orderUrl);

        Intent intent = new Intent(mContext, PrivateAndGroupChatActivity.class);
        intent.putExtra("message", commonMessage);

        mContext.startActivity(intent);
    }

    /**
     * May stay null; both style entries check it before calling and close the dialog either way.
     */
    private OnOperateListener onOperateListener;

    public void setOnOperateListener(OnOperateListener onOperateListener) {
        this.onOperateListener = onOperateListener;
    }

    /**
     * Callbacks for the extra entry. Which one fires depends on which style setter ran last.
     */
    public interface OnOperateListener {
        /**
         * 书架点击
         */
        void onShuJiaClick();

        /**
         * 收藏点击
         */
        void onShouCangClick();
    }
}
