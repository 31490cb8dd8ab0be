/*
 * A sheet anchored to the bottom of the screen that shares one item in several ways: forwarding it
 * into an in-app chat, sending it to three WeChat targets through OnekeyShare, emailing it,
 * passing its link to the system share chooser, or copying the link. The view is built in the
 * constructor, while the content fields are filled only by setData, so setData must run before any
 * option is tapped. Each action reads those fields. Every branch except the system chooser
 * dismisses the dialog afterwards.
 */
package com.ralmetix.medicalimaging.newversion.dialog;

import android.app.Dialog;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.support.annotation.NonNull;
import android.support.annotation.StyleRes;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import cn.sharesdk.onekeyshare.OnekeyShare;
import cn.sharesdk.wechat.favorite.WechatFavorite;
import cn.sharesdk.wechat.friends.Wechat;
import cn.sharesdk.wechat.moments.WechatMoments;

import com.core.android.utils.CommonUtil;
import com.ralmetix.medicalimaging.R;
import com.ralmetix.medicalimaging.activity.chat.PrivateAndGroupChatActivity;
import com.ralmetix.medicalimaging.bean.chat.CommonMessage;
import com.ralmetix.medicalimaging.newversion.util.ToastUtil;
import com.ralmetix.medicalimaging.utils.share.CommonShareCommite;

public class MSTupuContentShareDialog extends Dialog implements View.OnClickListener {

    private final Context mContext;

    private String id;
    private String mShareTitle;
    private String imMessageType;
    private String imageUrl;
    private String orderUrl;
    private String shareDesc;
    private String shareUrl;

    /**
     * Builds and attaches the content view at once, so it is ready before show; the theme is
     * passed straight to Dialog.
     */
    public MSTupuContentShareDialog(@NonNull Context context, @StyleRes int themeResId) {
        super(context, themeResId);
        mContext = context;
        initContentView();
    }

    private void initContentView() {
        // Inflating with a null parent drops the root layout's width and height, which is why
        // setLayout sets the window size explicitly below.
        View view = LayoutInflater.from(mContext).inflate(R.layout.ms_content_share, null);
        initView(view);
        setContentView(view);
        //下面两个属性是底部显示的关键
        getWindow().setGravity(Gravity.BOTTOM);
        getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
    }

    /**
     * The parameter order differs from the field order; each value is stored as given and read
     * only when an option is tapped.
     */
    public void setData(String imMessageType,
                        String imageUrl,
                        String shareUrl,
                        String mShareTitle,
                        String shareDesc,
                        String id) {
        this.imMessageType = imMessageType;
        this.imageUrl = imageUrl;
        this.shareUrl = shareUrl;
        this.mShareTitle = mShareTitle;
        this.shareDesc = shareDesc;
        this.id = id;
    }

    private void initView(View view) {
        view.findViewById(R.id.ll_share_group).setOnClickListener(this);
        view.findViewById(R.id.ll_share_wechat).setOnClickListener(this);
        view.findViewById(R.id.ll_share_wechat_field).setOnClickListener(this);
        view.findViewById(R.id.ll_share_wechat_like).setOnClickListener(this);
        view.findViewById(R.id.post_type_lay).setOnClickListener(this);
        view.findViewById(R.id.brand_lay).setOnClickListener(this);
        view.findViewById(R.id.copyUrl).setOnClickListener(this);
        view.findViewById(R.id.tv_cancle).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_cancle:
                dismiss();
                break;
            case R.id.ll_share_group:
                sendCommonMessage();
                this.dismiss();
                break;
            case R.id.ll_share_wechat:
                showShare(Wechat.NAME);
                this.dismiss();
                break;
            case R.id.ll_share_wechat_field:
                showShare(WechatMoments.NAME);
                this.dismiss();
                break;
            case R.id.ll_share_wechat_like:
                showShare(WechatFavorite.NAME);
                this.dismiss();
                break;
            case R.id.post_type_lay:
                // Builds an HTML body from a fixed greeting, then "title:description", then the
                // share URL and a fixed download invitation. Java string concatenation writes any
                // unset field as "null".
                String msg = "<span style='font-size:15px'>" +
                        "尊敬的星河用户：您好！<br>"
                        + mShareTitle + ":" + shareDesc
                        + "详情:" + shareUrl +
                        "更多好用功能，请<strong>下载/更新星河健康APP：</strong><a href='http://download.example/app' style='color: goldenrod'>立即下载</a>" +
                        "<br><br>Kind Regards，星河健康</span>";
                // Passes an empty recipient and a fixed subject, so the user picks the address in
                // the mail app.
                CommonUtil.sendEmail(mContext, "", "星河健康-图谱分享", msg);
                this.dismiss();
                break;
            case R.id.brand_lay:
                // Shares only the bare URL as plain text through a chooser; unlike the other
                // options, this one leaves the dialog open.
                Intent intent = new Intent();
                intent.setAction(Intent.ACTION_SEND);
                intent.putExtra(Intent.EXTRA_TEXT, shareUrl);
                intent.setType("text/plain");
                mContext.startActivity(Intent.createChooser(intent, "分享到"));
                break;
            case R.id.copyUrl:
                // Puts shareUrl on the clipboard and confirms with a toast before closing.
                ClipboardManager cmb = (ClipboardManager) mContext.getSystemService(Context.CLIPBOARD_SERVICE);
                cmb.setText(shareUrl);
                ToastUtil.showBottom("链接复制成功！");
                this.dismiss();
                break;
        }
    }

    /**
     * CommonShareCommite receives every content field to customize what each platform sends.
     * setPlatform limits the share to the given platform name, so OnekeyShare goes to that target
     * instead of offering a choice.
     */
    public void showShare(String name) {
        OnekeyShare oks = new OnekeyShare();
        String shareTitle = mShareTitle;
        CommonShareCommite commonShareCommite = new CommonShareCommite(shareUrl, shareTitle, shareDesc, imageUrl, imMessageType);
        oks.setShareContentCustomizeCallback(commonShareCommite);
        oks.setImageUrl(imageUrl);
        oks.setTypeAndShareId("0", id);
        oks.setPlatform(name);
        oks.show(mContext);
    }

    /**
     * 分享图谱给群组好友
     */
    private void sendCommonMessage() {
        CommonMessage message = CommonMessage.obtain("7", imageUrl, id, mShareTitle,
                "", shareUrl, "", null);
        // Opens the chat screen with the built message under the "message" extra, leaving the
        // choice of recipient to that screen.
        Intent forwardIntent = new Intent(mContext, PrivateAndGroupChatActivity.class);
        forwardIntent.putExtra("message", message);
        mContext.startActivity(forwardIntent);
    }
}
