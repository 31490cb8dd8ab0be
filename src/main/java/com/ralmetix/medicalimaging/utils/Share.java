/*
 * Builds and shows OnekeyShare dialogs for four kinds of content: a medical image read from a
 * local cache file, an invitation, the app itself, and a discussion post. Each show method creates
 * a new OnekeyShare, optionally attaches one of the inner ShareContentCustomizeCallback classes,
 * and calls show. When a platform is picked, the callback fills that platform's ShareParams by
 * matching platform.getName() against Email, QQ, QZone, Wechat, WechatMoments and WechatFavorite.
 * The callbacks read this instance's fields, so the fields must be set before show runs. The
 * discussion dialog also adds a private-message entry that opens ChatForwardActivity and passes
 * the post on through Variable.
 */
package com.ralmetix.medicalimaging.utils;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Environment;
import android.text.TextUtils;
import android.view.View;

import cn.jpush.im.android.api.content.CustomContent;
import cn.sharesdk.framework.Platform;
import cn.sharesdk.onekeyshare.OneKeyShareCallback;
import cn.sharesdk.onekeyshare.OnekeyShare;
import cn.sharesdk.onekeyshare.OnekeyShareTheme;
import cn.sharesdk.onekeyshare.ShareContentCustomizeCallback;
import cn.sharesdk.system.email.Email;
import cn.sharesdk.tencent.qq.QQ;
import cn.sharesdk.tencent.qzone.QZone;
import cn.sharesdk.wechat.favorite.WechatFavorite;
import cn.sharesdk.wechat.friends.Wechat;
import cn.sharesdk.wechat.moments.WechatMoments;

import com.ralmetix.medicalimaging.R;
import com.ralmetix.medicalimaging.activity.chat.ChatForwardActivity;
import com.ralmetix.medicalimaging.app.App;

import java.util.HashMap;
import java.util.Map;

public class Share {
	/**
	 * Used for string resources, starting the forward activity and showing every dialog.
	 */
	private Context context;
	/**
	 * Read by showShareCommite to pick the share type, and copied into the private-message
	 * payload.
	 */
	private String customType;
	private String isExpertType;
	private String shareUrl;
	private String text;
	private String imageUrl;
	private String id;
	/**
	 * These two are assigned only in invateRegister and read later by InviteCallBack, so they hold
	 * the values from the most recent call.
	 */
	private String inviteUrl =null;
	private String inviteContent =null;
	
	public Share(Context context) {
		this.context = context;
	}
	/*
	 * 医学影像分享
	 */
	public void showShare(String platform) {
	    // No content callback is attached here, so every platform gets the same title, text and
	    // local image path set below. The image must already exist as shareImg.png under the cache
	    // folder on external storage.
	    final OnekeyShare oks = new OnekeyShare();
	    oks.setNotification(R.drawable.icon, context.getString(R.string.app_name));
	    // title标题，微信、QQ和QQ空间等平台使用
	    oks.setTitle(context.getString(R.string.app_name));
	    // titleUrl QQ和QQ空间跳转链接
	    oks.setTitleUrl("http://www.app-share.example/share/soft");
	    // text是分享文本，所有平台都需要这个字段
	    oks.setText("分享一张医学影像图谱" + "http://www.app-share.example/share/soft");
	    // imagePath是图片的本地路径
	     oks.setImagePath(Environment.getExternalStorageDirectory().getPath()
					+ "/QingYingYiXueSystem/cache/img/" + "shareImg.png");
	    oks.setSilent(true);
		// The theme string is fixed to "classic", so comparing it with SKYBLUE's lower-cased name
		// fails and CLASSIC is applied.
		String theme = "classic";
		if (OnekeyShareTheme.SKYBLUE.toString().toLowerCase().equals(theme)) {
			oks.setTheme(OnekeyShareTheme.SKYBLUE);
		} else {
			oks.setTheme(OnekeyShareTheme.CLASSIC);
		}
	    // Only a non-null platform name is passed to setPlatform; with null, no platform is
	    // preset.
	    if(platform!=null){
	    	oks.setPlatform(platform);
	    }
	    // 令编辑页面显示为Dialog模式
	    oks.setDialogMode();
	    oks.disableSSOWhenAuthorize();
	    oks.setCallback(new OneKeyShareCallback(context));
	    oks.show(context);
	    
	}
	/**
	 * The arguments are stored in fields before show because InviteCallBack reads them only when a
	 * platform is chosen, not when it is constructed.
	 */
	public  void invateRegister(String content ,String url){
		inviteContent = content;
		inviteUrl = url;
	    final OnekeyShare oks = new OnekeyShare();
	    oks.setShareContentCustomizeCallback(new InviteCallBack());
	    oks.setImagePath(Environment.getExternalStorageDirectory().getPath()+ "/QingYingYiXueSystem/cache/img/" + "shareImg.png");
	    oks.show(context);
	}
	
	/* 
	 * 分享官网
	 * 
	 */
	public void showShareApp(String platform) {
	    final OnekeyShare oks = new OnekeyShare();
	    // Per-platform text and links come from the fixed strings in ShareContentCustomizeDemo.
	    // The image URL set here is the default, and the QQ branch replaces it with a logo URL.
	    oks.setShareContentCustomizeCallback(new ShareContentCustomizeDemo());
		oks.setImageUrl("http://static.app-share.example/share/images/share_soft.png");
	    oks.show(context);
	}

	/* 
	 * 分享评论
	 * 
	 */
	public void showShareCommite() {
	    final OnekeyShare oks = new OnekeyShare();
	    oks.setShareContentCustomizeCallback(new ShareCommite());
		// imageUrl is the field set by showCommiteShare; a fresh instance that skipped that call
		// passes null here.
		oks.setImageUrl(imageUrl);
		Bitmap logo = BitmapFactory.decodeResource(App.getContext().getResources(), R.drawable.icon_letter_share);
		// The extra logo entry reads the id, imageUrl and text fields when it is clicked, not when
		// the dialog is built.
		oks.setCustomerLogo(logo, logo, "私信", new View.OnClickListener() {
			public void onClick(View v) {
				sendPostMessage(id,imageUrl,text);
				}
			});
		
		// TextUtils.equals tolerates null, so a null isExpertType does not match. Only the value
		// "1" hides the five QQ and WeChat family platforms.
		if(TextUtils.equals("1", getIsExpertType())){
			oks.addHiddenPlatform(Wechat.NAME);
			oks.addHiddenPlatform(QQ.NAME);
			oks.addHiddenPlatform(WechatFavorite.NAME);
			oks.addHiddenPlatform(QZone.NAME);
			oks.addHiddenPlatform(WechatMoments.NAME);
		}
		// customType "1" maps to share type "0", and "2" maps to "1". Any other value, including
		// null, skips setTypeAndShareId.
		if(TextUtils.equals(getCustomType(), "1")){
			oks.setTypeAndShareId("0", id);
		}else if(TextUtils.equals(getCustomType(), "2")){
			oks.setTypeAndShareId("1", id);
		}
	    oks.show(context);
	}
	/**
	 * @param customType the customType to set
	 */
	public void setCustomType(String customType) {
		this.customType = customType;
	}
	/**
	 * @return the customType
	 */
	public String getCustomType() {
		return customType;
	}
	public String getIsExpertType() {
		return isExpertType;
	}
	/**
	 * @param isExpertType the isExpertType to set
	 */
	public void setIsExpertType(String isExpertType) {
		this.isExpertType = isExpertType;
	}
	/**
	 * @return the shareUrl
	 */
	public String getShareUrl() {
		return shareUrl;
	}
	/**
	 * @param shareUrl the shareUrl to set
	 */
	public void setShareUrl(String shareUrl) {
		this.shareUrl = shareUrl;
	}
	
	/*
	 *设置讨论分享内容并弹出分享
	 *@param text 分享的文本
	 *@param imageUrl  分享的图片地址
	 *@param id 分享的id
	 * 
	 */
	public void showCommiteShare(String text,String imageUrl,String id){
		this.text = text;
		this.imageUrl = imageUrl;
		this.id = id;
		showShareCommite();
	}
	
	
	/*
	 * 私信转发帖子
	 * 
	 * @param postId 帖子id
	 * @param coverUrl 封面图片地址
	 * @param msg 帖子内容
	 */
	public void sendPostMessage(String postId,String coverUrl,String msg){
		// Starts ChatForwardActivity, then places the post in the Variable singleton as a
		// CustomContent map. The map holds type, expert flag, cover image, id and text, and its
		// values are null for any setter never called.
		Intent forward = new Intent(context, ChatForwardActivity.class);
		context.startActivity(forward);
		CustomContent customContent = new CustomContent();
		Map<String, String> map = new HashMap<>();
		map.put("custom_type", getCustomType());
		map.put("custom_isexpert", getIsExpertType());
		map.put("post_first_image",coverUrl);
		map.put("post_id",postId);
		map.put("post_content",msg);
		customContent.setAllValues(map);
		Variable.getInstance().setCustomContent(customContent);
	}
	
	/**
	 * Fills share params for a discussion post from the text field and shareUrl. For Email, an
	 * empty or null shareUrl leaves the body as the text alone. Otherwise the URL goes on a new
	 * line: text "case" and URL "u" give "case\nu". WechatMoments puts the text in the title
	 * instead of the body. Platforms that match no branch keep the params set on the dialog.
	 */
	public class ShareCommite implements ShareContentCustomizeCallback {

		public void onShare(Platform platform, Platform.ShareParams paramsToShare) {
			if(Email.NAME.equals(platform.getName())){
				paramsToShare.setText(TextUtils.isEmpty(getShareUrl()) ? text : text + "\n" + getShareUrl());
				paramsToShare.setTitle("轻盈医学-讨论");
			}
			if(QQ.NAME.equals(platform.getName())){
				paramsToShare.setText(text);
				paramsToShare.setSiteUrl(getShareUrl());
				paramsToShare.setTitleUrl(getShareUrl());
				paramsToShare.setTitle("轻盈医学-讨论");
				paramsToShare.setImageUrl("http://static.app-share.example/share/images/logo.jpg");
			}
			if(QZone.NAME.equals(platform.getName())){
				paramsToShare.setText(text);
				paramsToShare.setSite(context.getString(R.string.app_name));
				paramsToShare.setSiteUrl(getShareUrl());
				paramsToShare.setTitleUrl(getShareUrl());
				paramsToShare.setTitle("轻盈医学-讨论");
				paramsToShare.setShareType(Platform.SHARE_WEBPAGE);
			}
			if(Wechat.NAME.equals(platform.getName())){
				paramsToShare.setText(text);
				paramsToShare.setUrl(getShareUrl());
				paramsToShare.setTitle("轻盈医学-讨论");
				paramsToShare.setShareType(Platform.SHARE_WEBPAGE);
			}
			if(WechatMoments.NAME.equals(platform.getName())){
				paramsToShare.setTitle(text);
				paramsToShare.setUrl(getShareUrl());
				paramsToShare.setShareType(Platform.SHARE_WEBPAGE);
			}
			if(WechatFavorite.NAME.equals(platform.getName())){
				paramsToShare.setText(text);
				paramsToShare.setTitle("轻盈医学-讨论");
				paramsToShare.setUrl(getShareUrl());
				paramsToShare.setShareType(Platform.SHARE_WEBPAGE);
			}
		}
		
	}
	
			
	/**
	 * Uses only fixed strings and links, not instance fields, so this content is the same on every
	 * call. Email gets a long description with a link; the other platforms get a one-line slogan,
	 * and the three WeChat targets share it as a webpage.
	 */
	public class ShareContentCustomizeDemo implements ShareContentCustomizeCallback {
		public void onShare(Platform platform, Platform.ShareParams paramsToShare) {
			if(Email.NAME.equals(platform.getName())){
				String text ="轻盈医学APP是一款由具有多年从医经验的医学博士用心打造的产品，通过免费的方式为同行提供全身医学影像图谱、疾病影像百科及医学图片分享与讨论社区服务，旨在希望本款APP能够让您的学习与行医更加的方便与便捷。 点击如下链接了解更多:http://www.app-share.example/app/pv_count/share_soft.php";
				paramsToShare.setText(text);
				paramsToShare.setTitle(context.getString(R.string.app_name));
			}
			if(QZone.NAME.equals(platform.getName())){
				paramsToShare.setSite(context.getString(R.string.app_name));
				paramsToShare.setText("轻盈医学 - 免费影像图谱、疾病百科及医学图片分享与讨论社区");
				paramsToShare.setSiteUrl("http://www.app-share.example/share/soft");
				paramsToShare.setTitleUrl("http://www.app-share.example/share/soft");
				paramsToShare.setTitle(context.getString(R.string.app_name));
			}
			if(QQ.NAME.equals(platform.getName())){
				paramsToShare.setText("轻盈医学 - 免费影像图谱、疾病百科及医学图片分享与讨论社区");
				paramsToShare.setSiteUrl("http://www.app-share.example/share/soft");
				paramsToShare.setTitleUrl("http://www.app-share.example/share/soft");
				paramsToShare.setTitle(context.getString(R.string.app_name));
				paramsToShare.setImageUrl("http://static.app-share.example/share/images/logo.jpg");
			}
			if(Wechat.NAME.equals(platform.getName())){
				paramsToShare.setText("轻盈医学 - 免费影像图谱、疾病百科及医学图片分享与讨论社区");
				paramsToShare.setUrl("http://www.app-share.example/share/soft");
				paramsToShare.setTitle(context.getString(R.string.app_name));
				paramsToShare.setShareType(Platform.SHARE_WEBPAGE);
			}
			if(WechatMoments.NAME.equals(platform.getName())){
				paramsToShare.setTitle("轻盈医学 - 免费影像图谱、疾病百科及医学图片分享与讨论社区");
				paramsToShare.setUrl("http://www.app-share.example/share/soft");
				paramsToShare.setShareType(Platform.SHARE_WEBPAGE);
			}
			if(WechatFavorite.NAME.equals(platform.getName())){
				paramsToShare.setText("轻盈医学 - 免费影像图谱、疾病百科及医学图片分享与讨论社区");
				paramsToShare.setTitle(context.getString(R.string.app_name));
				paramsToShare.setUrl("http://www.app-share.example/share/soft");
				paramsToShare.setShareType(Platform.SHARE_WEBPAGE);
			}
		}
	}

	/**
	 * Builds invitation params from inviteContent and inviteUrl. For Email, content, a label and
	 * the URL are joined into one body. QQ and QZone also set a fixed logo image, and
	 * WechatMoments uses the content as its title.
	 */
	public class InviteCallBack implements ShareContentCustomizeCallback {
		public void onShare(Platform platform, Platform.ShareParams paramsToShare) {
			if(Email.NAME.equals(platform.getName())){
				paramsToShare.setText(inviteContent+" 邀请链接 "+inviteUrl);	
				paramsToShare.setTitle("轻盈医学-邀请注册");
			}
			if(QQ.NAME.equals(platform.getName())){
				paramsToShare.setTitle("轻盈医学-邀请注册");
				paramsToShare.setTitleUrl(inviteUrl);
				paramsToShare.setText(inviteContent);
				paramsToShare.setSiteUrl(inviteUrl);
				paramsToShare.setImageUrl("http://static.app-share.example/share/images/logo.jpg");
			}
			if(QZone.NAME.equals(platform.getName())){
				paramsToShare.setText(inviteContent);
				paramsToShare.setSite(context.getString(R.string.app_name));
				paramsToShare.setSiteUrl(inviteUrl);
				paramsToShare.setTitleUrl(inviteUrl);
				paramsToShare.setTitle("轻盈医学-邀请注册");
				paramsToShare.setImageUrl("http://static.app-share.example/share/images/logo.jpg");
				paramsToShare.setShareType(Platform.SHARE_WEBPAGE);
			}
			if(Wechat.NAME.equals(platform.getName())){
				paramsToShare.setText(inviteContent);
				paramsToShare.setUrl(inviteUrl);
				paramsToShare.setTitle("轻盈医学-邀请注册");
				paramsToShare.setShareType(Platform.SHARE_WEBPAGE);
			}
			if(WechatMoments.NAME.equals(platform.getName())){
				paramsToShare.setTitle(inviteContent);
				paramsToShare.setUrl(inviteUrl);
				paramsToShare.setShareType(Platform.SHARE_WEBPAGE);
			}
			if(WechatFavorite.NAME.equals(platform.getName())){
				paramsToShare.setText(inviteContent);
				paramsToShare.setTitle("轻盈医学-邀请注册");
				paramsToShare.setUrl(inviteUrl);
				paramsToShare.setShareType(Platform.SHARE_WEBPAGE);
			}
		}
	}


}
