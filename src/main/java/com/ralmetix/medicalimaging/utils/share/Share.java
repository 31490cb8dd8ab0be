/*
 * Builds and shows the share SDK's panel for several kinds of app content. Each public entry
 * method copies its arguments into instance fields, then creates a fresh OnekeyShare. It attaches
 * a CommonShareCommite built from those fields, adds custom panel buttons and hidden platforms,
 * sets the statistics type and id, and shows the panel. The custom buttons open
 * PrivateAndGroupChatActivity with a chat message built from the same fields, read at click time.
 * Fields persist across calls on one instance, so values from an earlier share remain unless they
 * are overwritten.
 */
package com.ralmetix.medicalimaging.utils.share;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Environment;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.View;

import cn.sharesdk.onekeyshare.OneKeyShareCallback;
import cn.sharesdk.onekeyshare.OnekeyShare;
import cn.sharesdk.onekeyshare.OnekeyShareTheme;
import cn.sharesdk.system.email.Email;
import cn.sharesdk.tencent.qq.QQ;
import cn.sharesdk.tencent.qzone.QZone;
import cn.sharesdk.wechat.favorite.WechatFavorite;
import cn.sharesdk.wechat.friends.Wechat;
import cn.sharesdk.wechat.moments.WechatMoments;

import com.ralmetix.medicalimaging.R;
import com.ralmetix.medicalimaging.activity.chat.PrivateAndGroupChatActivity;
import com.ralmetix.medicalimaging.app.App;
import com.ralmetix.medicalimaging.bean.chat.AnswerAndVoteMessage;
import com.ralmetix.medicalimaging.bean.chat.CommonMessage;
import com.ralmetix.medicalimaging.bean.chat.CustomizeMessage;
import com.ralmetix.medicalimaging.bean.chat.LiveVideoMessage;
import com.ralmetix.medicalimaging.bean.chat.ProfileMessage;
import com.ralmetix.medicalimaging.utils.SystemUtil;
import com.ralmetix.medicalimaging.utils.UserUtil;

/**
 * 分享controller
 */
public class Share {
	public static final String LOGO_URL = "http://static.sharehost.example/share/images/logo.jpg";
	public static final String SHARE_ILLUSTRATION_URL = "http://static.sharehost.example/share/images/share_chahua.jpg";
	/**
	 * Used to show each panel and to start the chat activity from the button handlers.
	 */
	private Context context;
	private String inviteContent = null;
	private String inviteUrl = null;
	/**
	 * Statistics type for setTypeAndShareId, also carried in CommonMessage.
	 */
	private String mTypeShare = null;
	/**
	 * Selects which chat message a custom button builds and which fallback title setDefaultTitle
	 * picks. It is also passed as the callback's type flag, where "1" and "2" change the Moments
	 * title.
	 */
	private String imMessageType;
	private String imageUrl;// 分享图片的url
	private String shareUrl;
	private String mShareTitle;
	private String shareDesc;
	private String id;
	private String jfPoint;
	private String orderUrl;
	private String shareUserId;
	private String isExpertType;
	private String tupuDescribe;
	private String tupuImgUrl;

	public Share(Context context) {
		this.context = context;
	}

	/**
	 * Shares an image file from a fixed external-storage path with silent mode and dialog mode
	 * set. A null platform leaves the choice to the panel; otherwise the share is bound to that
	 * platform.
	 */
	public void shareSignalAtlas(String platform) {
		OnekeyShare oks = new OnekeyShare();
		// notification
		oks.setNotification(R.drawable.icon, context.getString(R.string.app_name));
		
		oks.setImagePath(Environment.getExternalStorageDirectory().getPath()
				+ "/QingYingYiXueSystem/cache/img/shareImg.png");
		oks.setSilent(true);

		String theme = "classic";
		if (OnekeyShareTheme.SKYBLUE.toString().toLowerCase().equals(theme)) {
			oks.setTheme(OnekeyShareTheme.SKYBLUE);
		} else {
			oks.setTheme(OnekeyShareTheme.CLASSIC);
		}

		if (platform != null) {
			oks.setPlatform(platform);
		}
		oks.setDialogMode();
		oks.disableSSOWhenAuthorize();

		oks.setCallback(new OneKeyShareCallback(context));
		oks.show(context);
	}

	/**
	 * Uses a fixed title and the logo image, with statistics type "3". The id sent is whatever the
	 * field holds from an earlier call, possibly null.
	 */
	public void invateRegister(String content, String url) {
		inviteContent = content;
		inviteUrl = url;
		OnekeyShare oks = new OnekeyShare();
		oks.setShareContentCustomizeCallback(new CommonShareCommite(inviteUrl,"轻盈医学-邀您注册",inviteContent,Share.LOGO_URL,imMessageType));
		oks.setTypeAndShareId("3", id);
		oks.setImageUrl(Share.LOGO_URL);
		oks.show(context);
	}

	/**
	 * Hides Email, QZone, Moments and Favorite, so of the platforms the callback customizes only
	 * QQ and Wechat remain.
	 */
	private void showShareExpertIdeaCommite() {
		OnekeyShare oks = new OnekeyShare();
		oks.addHiddenPlatform(Email.NAME);
		oks.addHiddenPlatform(QZone.NAME);
		oks.addHiddenPlatform(WechatMoments.NAME);
		oks.addHiddenPlatform(WechatFavorite.NAME);
		oks.setShareContentCustomizeCallback(new CommonShareCommite(shareUrl,mShareTitle,shareDesc,imageUrl,imMessageType));
		oks.show(context);
	}

	/**
	 * The title depends only on isExpertType, where "1" picks the expert title. The chat button
	 * sends a profile message only for a logged-in user when imMessageType is "4"; otherwise the
	 * click does nothing.
	 */
	public void showShareUserInfo() {
		OnekeyShare oks = new OnekeyShare();
		if(TextUtils.equals("1",isExpertType)){
			mShareTitle = "轻盈医学-专家主页";
		}else{
			mShareTitle = "轻盈医学-医生主页";
		}
		
		oks.setShareContentCustomizeCallback(new CommonShareCommite(getShareUrl(),mShareTitle,shareDesc,imageUrl,imMessageType));
		// 自定义分享面板上添加一个自定义按钮，并设置图标和文字，以及点击事件
		Bitmap bitmap = BitmapFactory.decodeResource(App.getContext().getResources(), R.drawable.icon_letter_share);
		oks.setCustomerLogo(bitmap, bitmap, "私聊和群", new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (UserUtil.checkLogin()) {
					if (TextUtils.equals(imMessageType, "4")) {
						sendPersonalCenterMessage(shareUserId,imageUrl, shareDesc);
					}
				}
			}
		});
		// 启动分享GUI
		oks.show(context);
	}

	/**
	 * The chat button dispatches on imMessageType: "1" sends a post, "2" a subject, "3" and "5" an
	 * answer/vote message carrying that type, and "6" a common message. Any other value does
	 * nothing.
	 */
	public void showShareCommite() {
		OnekeyShare oks = new OnekeyShare();
		// 设置分享标题的内容，方便绑定 分享内容
		String shareTitle = mShareTitle;
		// The fallback title goes only to the external platforms; the chat messages still use the
		// raw mShareTitle.
		shareTitle = setDefaultTitle(shareTitle);
		oks.setShareContentCustomizeCallback(new CommonShareCommite(getShareUrl(),shareTitle,shareDesc,imageUrl,imMessageType));
		// 自定义分享面板上添加一个自定义按钮，并设置图标和文字，以及点击事件
		Bitmap bitmap = BitmapFactory.decodeResource(App.getContext().getResources(), R.drawable.icon_letter_share);
		oks.setCustomerLogo(bitmap, bitmap, "私聊和群", new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (UserUtil.checkLogin()) {
					if (TextUtils.equals(imMessageType, "1")) {
						sendPostMessage(id, imageUrl, shareDesc);
					} else if (TextUtils.equals(imMessageType, "2")) {
						sendSubjectMessage(id, imageUrl, shareDesc);
					} else if (TextUtils.equals(imMessageType, "5")) {
						sendTextVoteMessage("5", id, imageUrl, mShareTitle);
					} else if (TextUtils.equals(imMessageType, "3")) {
						sendTextVoteMessage("3", id, imageUrl, mShareTitle);
					} else if (TextUtils.equals(imMessageType, "6")) {// 通用
						sendCommonMessage();
					}
				}

			}
		});
		oks.setImageUrl(imageUrl);
		// All five external platforms are hidden for expert type "1", and also for mTypeShare "-1"
		// combined with imMessageType "6".
		if (TextUtils.equals("1", getIsExpertType())) {// 屏蔽除站内外的其它分享
			oks.addHiddenPlatform(Wechat.NAME);
			oks.addHiddenPlatform(QQ.NAME);
			oks.addHiddenPlatform(WechatFavorite.NAME);
			oks.addHiddenPlatform(QZone.NAME);
			oks.addHiddenPlatform(WechatMoments.NAME);
		}
		if (TextUtils.equals(mTypeShare, "-1") && TextUtils.equals(imMessageType, "6")) {
			oks.addHiddenPlatform(Wechat.NAME);
			oks.addHiddenPlatform(QQ.NAME);
			oks.addHiddenPlatform(WechatFavorite.NAME);
			oks.addHiddenPlatform(QZone.NAME);
			oks.addHiddenPlatform(WechatMoments.NAME);
		}
		// Types "0", "1", "4" and "5" pass through with the id. Anything else, including null, is
		// sent as "-1" without an id.
		if (TextUtils.equals(mTypeShare, "0")) {
			oks.setTypeAndShareId("0", id);
		} else if (TextUtils.equals(mTypeShare, "1")) {
			oks.setTypeAndShareId("1", id);
		} else if (TextUtils.equals(mTypeShare, "4")) {
			oks.setTypeAndShareId("4", id);
		} else if (TextUtils.equals(mTypeShare, "5")) {
			oks.setTypeAndShareId("5", id);
		} else if(TextUtils.equals(mTypeShare, "-1")){
			oks.setTypeAndShareId("-1", null);
		}else{
			oks.setTypeAndShareId("-1", null);
		}
		oks.show(context);

	}

	/**
	 * An empty title gets a fixed title chosen by imMessageType: an empty type gives the plain app
	 * title, and "3", "5", "2" and "1" give their own titles. Other types return the empty input
	 * unchanged, so "7" with a null title returns null. A non-empty title is replaced only when
	 * the type is "6".
	 */
	@Nullable
	private String setDefaultTitle(String shareTitle) {
		if (TextUtils.isEmpty(shareTitle)) {
			if (TextUtils.isEmpty(imMessageType)) {
				shareTitle = "轻盈医学";
			}else{
				if (TextUtils.equals("3", imMessageType)) {
					shareTitle = "轻盈医学-文字问答";
				}else if (TextUtils.equals("5", imMessageType)) {
					shareTitle = "轻盈医学-文字投票";
				}else if (TextUtils.equals(imMessageType, "2")) {
					shareTitle = "轻盈医学-医学专题";
				}else if (TextUtils.equals("1", imMessageType)) {
					shareTitle = "轻盈医学-病例讨论";
				}
			}
			
		}else{
			if (TextUtils.equals("6", imMessageType)) {
				shareTitle = "轻盈医学-分享链接";
			}
		}
		return shareTitle;
	}

	public void setTypeShare(String typeShare){
		mTypeShare = typeShare;
	}
	public void setIMMessageType(String messageType) {
		imMessageType = messageType;
	}

	public String getIMMessageType() {
		return imMessageType;
	}

	public String getIsExpertType() {
		return isExpertType;
	}

	public void setIsExpertType(String isExpertType) {
		this.isExpertType = isExpertType;
	}
    
	public String getShareUrl() {
		return shareUrl;
	}

	public void setShareUrl(String shareUrl) {
		this.shareUrl = shareUrl;
	}
	
	/**
	 * All three custom buttons read the shareUrl field at click time, so it must already be set
	 * through setShareUrl or commonShare.
	 */
	public void showThirdSiteShare(String text,String imageUrl) {
		shareDesc = text;
		this.imageUrl = imageUrl;
		OnekeyShare oks = new OnekeyShare();
		// The callback gets shareUrl as the link, with the given text and image.
		// The imageUrl argument also reaches the panel, through setImageUrl below.
		oks.setShareContentCustomizeCallback(new CommonShareCommite(shareUrl,"分享链接",shareDesc,imageUrl,imMessageType));
		// 自定义分享面板上添加一个自定义按钮，并设置图标和文字，以及点击事件
		Bitmap bitmap = BitmapFactory.decodeResource(App.getContext().getResources(), R.drawable.icon_letter_share);
		oks.setCustomerLogo(bitmap, bitmap, "私聊和群", new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				sendCommonMessage();
			}
		});
		Bitmap openBrowserBitmap = BitmapFactory.decodeResource(App.getContext().getResources(), R.drawable.icon_share_browser);
		oks.setCustomerLogo(openBrowserBitmap, openBrowserBitmap, "浏览器打开", new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				SystemUtil.openWebView(shareUrl, context);
			}
		});
		Bitmap copyUrlBitmap = BitmapFactory.decodeResource(App.getContext().getResources(), R.drawable.icon_copy_url);
		oks.setCustomerLogo(copyUrlBitmap, copyUrlBitmap, "复制链接", new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				SystemUtil.copyUrlToClip(shareUrl);
			}
		});
		
		oks.setTypeAndShareId("-1", null);
		oks.setImageUrl(imageUrl);
		oks.show(context);
	}

	/*************************************************** 通用分享 */

	public void showCommiteShare(String text,String imageUrl, String id) {
		// Only the description, image and id are replaced. The message type, statistics type, link
		// and title stay as earlier setters left them.
		shareDesc = text;
		this.imageUrl = imageUrl;
		this.id = id;
		showShareCommite();
	}
	public void showUserShare(String mDesc,String imageUrl,String shareUserId){
		shareDesc = mDesc;
		this.imageUrl = imageUrl;
		this.shareUserId = shareUserId;
		showShareUserInfo();
	}
	public void setTupuDescribe(String tupuDescribe) {
		this.tupuDescribe = tupuDescribe;
	}
	public void setTupuImgUrl(String tupuImgUrl) {
		this.tupuImgUrl = tupuImgUrl;
	}
	public void setShareId(String shareId) {
		this.id = shareId;
	}
	/**
	 * Forces message type "7" and statistics type "2". It copies the atlas fields, which
	 * setTupuDescribe and setTupuImgUrl must fill first; the description doubles as the chat
	 * title.
	 */
	public void showTupuShare(){
		OnekeyShare oks = new OnekeyShare();
		imMessageType = "7";
		mTypeShare = "2";
		imageUrl = tupuImgUrl;
		shareDesc = tupuDescribe;
		mShareTitle = tupuDescribe;
		Bitmap bitmap = BitmapFactory.decodeResource(App.getContext().getResources(), R.drawable.icon_letter_share);
		oks.setCustomerLogo(bitmap, bitmap, "私聊和群", new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (UserUtil.checkLogin()) {
					if (imMessageType == "7") {
						sendCommonMessage();
					}
				}
			}
		});
			oks.setShareContentCustomizeCallback(new CommonShareCommite(getShareUrl(),"轻盈医学-图谱分享",shareDesc,imageUrl,imMessageType));
			oks.setTypeAndShareId("2", id);
			oks.addHiddenPlatform(WechatFavorite.NAME);
			oks.show(context);
	}
	/**
	 * Despite its name, this method binds the share straight to WechatMoments. With type "7", a
	 * non-empty description is kept as the title and an empty one comes back unchanged. The
	 * Moments rule in the callback then uses that title as is.
	 */
	public void shareWechatFavorite() {
		imMessageType = "7";
		imageUrl = tupuImgUrl;
		shareDesc = tupuDescribe;
		OnekeyShare oks = new OnekeyShare();
		// 设置分享标题的内容，方便绑定 分享内容
		String shareTitle = tupuDescribe;
		shareTitle = setDefaultTitle(shareTitle);
		oks.setShareContentCustomizeCallback(new CommonShareCommite(shareUrl,shareTitle,shareDesc,imageUrl,imMessageType));
		oks.setImageUrl(imageUrl);
		oks.setTypeAndShareId("2", id);
		oks.setPlatform(WechatMoments.NAME);
		oks.show(context);
	}

	/**
	 * Each send method below wraps its message in the "message" extra and starts
	 * PrivateAndGroupChatActivity from context.
	 */
	private void sendPostMessage(String postId, String coverUrl, String msg) {
		CustomizeMessage message = CustomizeMessage.obtain("1", coverUrl, postId, msg);
		Intent forwardIntent = new Intent(context, PrivateAndGroupChatActivity.class);
		forwardIntent.putExtra("message", message);
		context.startActivity(forwardIntent);
	}

	/**
	 * For type, "5" means a text vote post and "3" a text Q&A post. The message is forwarded with
	 * the same "message" extra as the other send methods.
	 */
	private void sendTextVoteMessage(String type, String postId, String coverUrl, String msg) {
		// type 5 文字投票贴 3 文字问答贴
		AnswerAndVoteMessage message = AnswerAndVoteMessage.obtain(type, coverUrl, postId, msg);
		Intent forwardIntent = new Intent(context, PrivateAndGroupChatActivity.class);
		forwardIntent.putExtra("message", message);
		context.startActivity(forwardIntent);
	}

	private void sendSubjectMessage(String postId, String coverUrl, String msg) {
		CustomizeMessage message = CustomizeMessage.obtain("2", coverUrl, postId, msg);
		Intent forwardIntent = new Intent(context, PrivateAndGroupChatActivity.class);
		forwardIntent.putExtra("message", message);
		context.startActivity(forwardIntent);
	}

	/**
	 * 发送个人中心分享的消息
	 */
	private void sendPersonalCenterMessage(String user_id, String head_icon, String user_desc) {
		// Builds a ProfileMessage from the shared user's id, head icon and description.
		ProfileMessage message = ProfileMessage.obtain(user_id, head_icon, user_desc);
		Intent forwardIntent = new Intent(context, PrivateAndGroupChatActivity.class);
		forwardIntent.putExtra("message", message);
		context.startActivity(forwardIntent);
	}

	private void sendCommonMessage() {
		// Built from the current fields at click time. jfPoint and orderUrl are set only by
		// commonShare, so other paths send them as null or as left over from an earlier call.
		CommonMessage message = CommonMessage.obtain(imMessageType, imageUrl, id, mShareTitle, mTypeShare, shareUrl,jfPoint, orderUrl);
		Intent forwardIntent = new Intent(context, PrivateAndGroupChatActivity.class);
		forwardIntent.putExtra("message", message);
		context.startActivity(forwardIntent);
	}
	/**
	 * 分享页面分享
	 * 
	 * @param messageType
	 *            CustomizeMessage的type,
	 * @param shareType
	 *            分享统计的type
	 * @param imageUrl
	 *            分享图片的URL
	 * @param shareUrl
	 *            分享的网页
	 * @param title
	 *            分享的标题
	 * @param content
	 *            分享的描述
	 * @param id
	 *            对应帖子的Id，信卡Id
	 * @param jfPoint
	 *            积分
	 * @param orderUrl
	 *            兑换链接地址
	 */
	public void commonShare(String messageType, String shareType, String imageUrl, String shareUrl, String title, String content, String id, String jfPoint, String orderUrl) {
		// Overwrites every field that showShareCommite reads, so no earlier state leaks into this
		// share.
		this.imMessageType = messageType;
		this.mTypeShare = shareType;
		this.imageUrl = imageUrl;
		this.shareUrl = shareUrl;
		this.mShareTitle = title;
		this.shareDesc = content;
		this.id = id;
		this.jfPoint = jfPoint;
		this.orderUrl = orderUrl;
		showShareCommite();
	}
	/**
	 * Fills only the fields the expert-idea panel reads; the message type keeps its previous
	 * value.
	 */
	public void expertIdeaShare(String shareTitle,
			String imageUrl, String shareContent, String shareUrl) {
		this.mShareTitle = shareTitle;
		this.imageUrl = imageUrl;
		this.shareDesc = shareContent;
		this.shareUrl = shareUrl;
		showShareExpertIdeaCommite();
	}
	/**
	 * 分享视频详情
	 */
	public void videoDetailsShare(final String username, final String trueName, final String shareTitle, String imageUrl, final String shareContent, String shareUrl, final String vid) {
		// External platforms get trueName plus the title. The chat button instead rebuilds the
		// title from username plus the title when clicked, overwriting mShareTitle. It sends the
		// video id with the fixed logo as image, while the statistics call uses the id field
		// rather than vid.
		String titleTemp = trueName + shareTitle;
		this.mShareTitle = titleTemp;
		this.imageUrl = imageUrl;
		this.shareDesc = shareContent;
		this.shareUrl = shareUrl;

		OnekeyShare oks = new OnekeyShare();
		imMessageType = "8";
		mTypeShare = "8";

		Bitmap bitmap = BitmapFactory.decodeResource(App.getContext().getResources(), R.drawable.share_siliao);
		oks.setCustomerLogo(bitmap, bitmap, "轻盈医友", new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (UserUtil.checkLogin()) {
					if (imMessageType == "8") {
						mShareTitle = username + shareTitle;
						sendLiveVideoMessage(vid, mShareTitle);
					}
				}

			}
		});
		oks.setShareContentCustomizeCallback(new CommonShareCommite(getShareUrl(),mShareTitle,shareDesc,imageUrl,imMessageType));
		oks.setTypeAndShareId("8", id);
		oks.addHiddenPlatform(WechatFavorite.NAME);
		oks.show(context);
	}

	private void sendLiveVideoMessage(String vid, String message) {
		// The type is always "8" and the image is always LOGO_URL, whatever image was shared.
		LiveVideoMessage liveVideoMessage = LiveVideoMessage.obtain("8", Share.LOGO_URL, vid, message);
		Intent forwardIntent = new Intent(context, PrivateAndGroupChatActivity.class);
		forwardIntent.putExtra("message", liveVideoMessage);
		context.startActivity(forwardIntent);
	}
}
