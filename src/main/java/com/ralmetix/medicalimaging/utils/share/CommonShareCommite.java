/*
 * Adapts one set of share values (link, title, description, image and a type flag) to each social
 * platform just before the share SDK sends it. An instance is built from those values and given to
 * OnekeyShare as its content-customize callback. onShare then compares the platform name and
 * overwrites the matching fields of ShareParams. Platforms not matched here keep whatever the
 * panel was given.
 */
package com.ralmetix.medicalimaging.utils.share;

import android.text.TextUtils;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.onekeyshare.ShareContentCustomizeCallback;
import cn.sharesdk.system.email.Email;
import cn.sharesdk.tencent.qq.QQ;
import cn.sharesdk.tencent.qzone.QZone;
import cn.sharesdk.wechat.favorite.WechatFavorite;
import cn.sharesdk.wechat.friends.Wechat;
import cn.sharesdk.wechat.moments.WechatMoments;

import com.ralmetix.medicalimaging.R;
import com.ralmetix.medicalimaging.app.App;

public class CommonShareCommite implements ShareContentCustomizeCallback {
	private String shareUrl;
	private String shareTitle;
	private String shareDesc;
	private String imageUrl;
	private String customeType;
	/**
	 * Values are stored as given and may be null. Only Email and WechatMoments reshape them; the
	 * other platforms get them unchanged.
	 */
	public CommonShareCommite(String shareUrl,String shareTitle,String shareDesc,String imageUrl,String customeType) {
		this.shareUrl = shareUrl;
		this.shareTitle = shareTitle;
		this.shareDesc = shareDesc;
		this.imageUrl = imageUrl;
		this.customeType = customeType;
	}

	@Override
	public void onShare(Platform platform, Platform.ShareParams paramsToShare) {
		if(Email.NAME.equals(platform.getName())){
			// The description and link are joined by a newline, and an empty one is dropped: desc
			// "Case" with url "u" gives "Case\nu", and an empty url gives "Case".
			String body = TextUtils.isEmpty(shareUrl) ? shareDesc : (TextUtils.isEmpty(shareDesc) ? shareUrl : shareDesc + "\n" + shareUrl);
			paramsToShare.setText(body);
			paramsToShare.setTitle(shareTitle);
		}
		if(QQ.NAME.equals(platform.getName())){
			paramsToShare.setText(shareDesc);
			paramsToShare.setSiteUrl(shareUrl);
			paramsToShare.setTitleUrl(shareUrl);
			paramsToShare.setTitle(shareTitle);
			paramsToShare.setImageUrl(imageUrl);
		}
		if(QZone.NAME.equals(platform.getName())){
			paramsToShare.setText(shareDesc);
			// The site name comes from the app_name string resource, read through the application
			// context.
			paramsToShare.setSite(App.getContext().getString(R.string.app_name));
			paramsToShare.setSiteUrl(shareUrl);
			paramsToShare.setTitleUrl(shareUrl);
			paramsToShare.setTitle(shareTitle);
			paramsToShare.setImageUrl(imageUrl);
			paramsToShare.setShareType(4);
		}
		if(Wechat.NAME.equals(platform.getName())){
			paramsToShare.setText(shareDesc);
			paramsToShare.setUrl(shareUrl);
			paramsToShare.setTitle(shareTitle);
			paramsToShare.setImageUrl(imageUrl);
			paramsToShare.setShareType(4);
		}
		if(WechatMoments.NAME.equals(platform.getName())){
			// Moments gets no text here, only a title. Type "1" appends the description after a
			// space, "2" uses the description alone, and any other value, null included, uses the
			// plain title.
			if(TextUtils.equals(customeType,"1")){
				paramsToShare.setTitle(shareTitle+" "+shareDesc);
			}else if(TextUtils.equals(customeType,"2")){
				paramsToShare.setTitle(shareDesc);
			}else{
				paramsToShare.setTitle(shareTitle);
			}
			
			paramsToShare.setUrl(shareUrl);
			paramsToShare.setImageUrl(imageUrl);
			paramsToShare.setShareType(4);
			
		}
		if(WechatFavorite.NAME.equals(platform.getName())){
			paramsToShare.setText(shareDesc);
			paramsToShare.setTitle(shareTitle);
			paramsToShare.setUrl(shareUrl);
			paramsToShare.setImageUrl(imageUrl);
			paramsToShare.setShareType(4);
		}
	}

}
