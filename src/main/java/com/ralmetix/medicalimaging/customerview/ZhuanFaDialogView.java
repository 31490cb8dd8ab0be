/*
 * Bottom-anchored dialog that passes one item on in three ways: a third-party share through
 * OnekeyShare, an in-app chat message, or a retweet request that carries the text typed into the
 * dialog. The constructor inflates the layout and wires the clickable views to onClick. setData
 * stores the item fields and fills in the preview, so it has to run before any click that reads
 * those fields. onClick dispatches on the view id, and each handled branch dismisses the dialog
 * right after starting its action. The chat branch picks a message class and target activity from
 * imMessageType, and the share branches build their title through setDefaultTitle.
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
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import cn.sharesdk.onekeyshare.OnekeyShare;
import cn.sharesdk.tencent.qq.QQ;
import cn.sharesdk.tencent.qzone.QZone;
import cn.sharesdk.wechat.favorite.WechatFavorite;
import cn.sharesdk.wechat.friends.Wechat;
import cn.sharesdk.wechat.moments.WechatMoments;

import com.ralmetix.medicalimaging.R;
import com.ralmetix.medicalimaging.activity.RecentlyChatShareActivity;
import com.ralmetix.medicalimaging.activity.chat.PrivateAndGroupChatActivity;
import com.ralmetix.medicalimaging.bean.chat.AnswerAndVoteMessage;
import com.ralmetix.medicalimaging.bean.chat.CommonMessage;
import com.ralmetix.medicalimaging.bean.chat.CustomizeMessage;
import com.ralmetix.medicalimaging.request.BaseParser;
import com.ralmetix.medicalimaging.request.ICallBack;
import com.ralmetix.medicalimaging.request.manager.CommunityRequestParams;
import com.ralmetix.medicalimaging.utils.DataTransfer;
import com.ralmetix.medicalimaging.utils.UserUtil;
import com.ralmetix.medicalimaging.utils.share.CommonShareCommite;
import com.ralmetix.medicalimaging.widget.ToastView;

public class ZhuanFaDialogView extends Dialog implements View.OnClickListener {

	private Context mContext;
	private String mShareTitle;
	private String imageUrl;
	private String shareUrl;
	private String shareDesc;
	private String  id;
	private String isExpertType;
	public String getIsExpertType() {
		return isExpertType;
	}

	public void setIsExpertType(String isExpertType) {
		this.isExpertType = isExpertType;
	}

	private EditText mEtContent;
	/**
	 * Compared with "1", "2", "3", "5" and "6" in onClick to pick the chat message, and with the
	 * same codes except "6" in setDefaultTitle.
	 */
	private String imMessageType;//用于IM分享

	/**
	 * Read only by sendCommonMessage, which passes it into the CommonMessage.
	 */
	private String mTypeShare;
	private String shareUserId;

	/**
	 * The layout is inflated here, so the views already exist when setData later calls
	 * findViewById.
	 */
	public ZhuanFaDialogView(@NonNull Context context, @StyleRes int themeResId) {
		super(context, themeResId);
		mContext = context;
		initContentView();
	}

	private void initContentView() {
		View contentView = LayoutInflater.from(mContext).inflate(R.layout.zhuanfa_dialog_layout, null);
		initView(contentView);
		setContentView(contentView);
		// The window is changed after setContentView: the dialog sits at the bottom, spans the
		// full width and is as tall as its content.
		getWindow().setGravity(Gravity.BOTTOM);
		getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);
	}

	/**
	 * Overwrites each item field and refreshes the preview, so one dialog can be reused for
	 * another item; isExpertType is not touched here.
	 */
	public void setData(String imType, String mType, String imageUrl, String shareUrl, String shareTitle, String shareDesc, String id) {
		this.imMessageType = imType;
		this.mTypeShare = mType;
		this.imageUrl = imageUrl;
		this.shareUrl = shareUrl;
		this.mShareTitle = shareTitle;
		this.shareDesc = shareDesc;
		this.id = id;
		initContentLayout();
	}

	private void initContentLayout() {
		ImageView iv_img = (ImageView) findViewById(R.id.iv_img);
		TextView tv_title = (TextView) findViewById(R.id.tv_title);
		DataTransfer.getDataTransferInstance(mContext).requestImage(iv_img, imageUrl, R.drawable.icon);
		// The concatenation keeps a null reference away from setText, but a null title then shows
		// as the text "null".
		tv_title.setText("" + mShareTitle);
	}

	private void initView(View view) {
		mEtContent = (EditText) view.findViewById(R.id.et_content);
		view.findViewById(R.id.ll_share_wechat).setOnClickListener(this);
		view.findViewById(R.id.ll_share_wechat_field).setOnClickListener(this);
		view.findViewById(R.id.ll_share_wechat_like).setOnClickListener(this);
		view.findViewById(R.id.ll_share_qq).setOnClickListener(this);
		view.findViewById(R.id.ll_share_qq_zone).setOnClickListener(this);
		view.findViewById(R.id.ll_share_group).setOnClickListener(this);
		view.findViewById(R.id.tv_cancle).setOnClickListener(this);
		view.findViewById(R.id.view_space).setOnClickListener(this);
		view.findViewById(R.id.tv_zhuanfa).setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			// Tapping the space outside the panel and tapping cancel both just close the dialog.
			case R.id.view_space:
			case R.id.tv_cancle:
				dismiss();
				break;
			case R.id.ll_share_group:
				// If the login check fails, nothing is sent but the dialog still closes. Codes "3"
				// and "5" share one sender and pass the code along as the type. Any other code
				// sends nothing.
				if (UserUtil.checkLogin()) {
					if (TextUtils.equals(imMessageType, "1")) {
						sendPostMessage(id, imageUrl, shareDesc);
					} else if (TextUtils.equals(imMessageType, "2")) {
						sendSubjectMessage(id, imageUrl, shareDesc);
					} else if (TextUtils.equals(imMessageType, "5")) {
						sendTextVoteMessage("5", id, imageUrl, mShareTitle);
					} else if (TextUtils.equals(imMessageType, "3")) {
						sendTextVoteMessage("3", id, imageUrl, mShareTitle);
					} else if (TextUtils.equals(imMessageType, "6")) {
					    sendCommonMessage();
					}
				}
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
			case R.id.ll_share_qq:
				showShare(QQ.NAME);
				dismiss();
				break;
			case R.id.tv_zhuanfa:
				retweetRequest();
				dismiss();
				break;
			case R.id.ll_share_qq_zone:
				showShare(QZone.NAME);
				dismiss();
				break;
			default:
				break;
		}
	}


	private void retweetRequest(){
		if (UserUtil.checkLogin()) {
			new ToastView("正在转发").showCenter();
			// The typed text is trimmed, so "  hi " is sent as "hi". The callback runs after
			// onClick has already dismissed the dialog, so it reports only through toasts.
			CommunityRequestParams.retweet(id, mEtContent.getText().toString().trim(), new ICallBack() {
				@Override public void onRespose(BaseParser parser) {
					// A response code of "0" counts as success; otherwise the server's tips text
					// is shown.
					if(TextUtils.equals("0", parser.getCode())){
						new ToastView("转发成功").showCenter();
					}else{
						new ToastView(parser.getTips()).showCenter();
					}
				}
			});
		}
	}

	@Nullable private String setDefaultTitle(String shareTitle) {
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
		OnekeyShare oks = new OnekeyShare();
		// Works on a local copy so mShareTitle stays raw for the preview and for the chat
		// messages.
		String shareTitle = mShareTitle;
		shareTitle = setDefaultTitle(shareTitle);
		// The share content is customized through CommonShareCommite, which receives the URL,
		// description, defaulted title, image and message type.
		oks.setShareContentCustomizeCallback(
				new CommonShareCommite(shareUrl, shareDesc, shareTitle, imageUrl, imMessageType));
		oks.setImageUrl(imageUrl);
		oks.setTypeAndShareId("0", id);
		// Targets the one platform chosen in onClick.
		oks.setPlatform(platform);
		oks.show(mContext);
	}

	private void sendTextVoteMessage(String type, String postId, String coverUrl, String msg) {
		AnswerAndVoteMessage message;

		message = AnswerAndVoteMessage.obtain(type, coverUrl, postId, msg);
		// No FLAG_ACTIVITY_NEW_TASK is added, so mContext must be an Activity context for
		// startActivity to succeed.
		Intent intent1 = new Intent(mContext, PrivateAndGroupChatActivity.class);
		intent1.putExtra("message", message);
		mContext.startActivity(intent1);
	}

	private void sendPostMessage(String postId, String coverUrl, String msg) {
		CustomizeMessage message;
		message = CustomizeMessage.obtain("1", coverUrl, postId, msg);
		// Unlike the other senders, this one opens RecentlyChatShareActivity; all of them pass the
		// message under the "message" extra.
		Intent intent1 = new Intent(mContext, RecentlyChatShareActivity.class);
		intent1.putExtra("message", message);
		mContext.startActivity(intent1);
	}

	private void sendSubjectMessage(String postId, String coverUrl, String msg) {
		CustomizeMessage message;
		message = CustomizeMessage.obtain("2", coverUrl, postId, msg);
		Intent intent1 = new Intent(mContext, PrivateAndGroupChatActivity.class);
		intent1.putExtra("message", message);
		mContext.startActivity(intent1);
	}

	private void sendCommonMessage() {
		// The last two arguments are passed as empty strings.
		CommonMessage commonMessage = CommonMessage.obtain(imMessageType, imageUrl, id, mShareTitle,  mTypeShare, shareUrl, "", "");
		Intent intent1 = new Intent(mContext, PrivateAndGroupChatActivity.class);
		intent1.putExtra("message", commonMessage);
		mContext.startActivity(intent1);
	}

}
