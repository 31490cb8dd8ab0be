/*
 * Adds a favorites entry to the chat input's extension panel. A tap opens the current user's
 * favorites picker for a result. The returned extras then decide which message is sent to the open
 * conversation: an IsearchMessage when "from" is "isearch", and a CustomizeMessage for a post
 * otherwise. Send failures and a logged-out IM session both show a centered toast.
 */
package com.ralmetix.medicalimaging.utils.chat;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;

import com.ralmetix.medicalimaging.R;
import com.ralmetix.medicalimaging.bean.chat.CustomizeMessage;
import com.ralmetix.medicalimaging.bean.chat.IsearchMessage;
import com.ralmetix.medicalimaging.bean.usercenter.UserData;
import com.ralmetix.medicalimaging.utils.controller.JumpUtil;
import com.ralmetix.medicalimaging.widget.ToastView;

import io.rong.imkit.RongContext;
import io.rong.imkit.RongIM;
import io.rong.imkit.widget.provider.InputProvider;
import io.rong.imlib.RongIMClient;

public class FavoritePostsProvider extends InputProvider.ExtendProvider {
	/**
	 * The same request code starts the picker and filters onActivityResult.
	 */
	private final int QUOTE_POST = 32;	   

    public FavoritePostsProvider(RongContext context) {
        super(context);
    }

    @Override
    public Drawable obtainPluginDrawable(Context context) {
        return context.getResources().getDrawable(R.drawable.message_collectionpost);
    }

    @Override
    public CharSequence obtainPluginTitle(Context context) {
        return context.getResources().getString(R.string.rc_plugins_favorite);
    }

    @Override
    public void onPluginClick(View view) {

    	// The cast requires the view's context to be an Activity; any other context throws
    	// ClassCastException. The picker gets the current user's uid and the title "我的收藏".
    	startActivityForResult(JumpUtil.intentUserSelectFavoriteFormFragment((Activity)view.getContext(), UserData.getUid(), "我的收藏"), QUOTE_POST);
    }
    
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Other request codes and results without an Intent are left to the base class alone.
        if (requestCode == QUOTE_POST && data != null) {

        	String name =data.getStringExtra("name");
        	String url = data.getStringExtra("url");
        	String class_type  = data.getStringExtra("class_type");
        	String from = data.getStringExtra("from");
        	// TextUtils.equals accepts null, so a result without a "from" extra takes the post
        	// branch.
        	if (TextUtils.equals("isearch", from)) {
				// Built from the name, url and class_type extras read above.
				IsearchMessage quoteMessage = IsearchMessage.obtain(name, url, class_type);
				if(RongYunUtil.isIMLogin()){
					// This is sent through the underlying RongIMClient with only a
					// SendMessageCallback, unlike the bookshelf provider's two callbacks.
					RongIM.getInstance().getRongIMClient().sendMessage(getCurrentConversation().getConversationType(),
							getCurrentConversation().getTargetId(), quoteMessage, null, null, new RongIMClient.SendMessageCallback() {
								@Override
								public void onError(Integer messageId, RongIMClient.ErrorCode errorCode) {
									// The error code is shown in the toast as well as logged.
									new ToastView("发送失败，请重试 错误码 "+errorCode ).showCenter();
									Log.d("ExtendProvider", "onError--"+errorCode);

								}
								@Override
								public void onSuccess(Integer messageId) {
									Log.d("ExtendProvider", "onSuccess--"+messageId);
								}
							});
				}else {
					// Nothing is sent; the user only sees the retry toast.
					new ToastView("发送失败，请重试").showCenter();
				}
			}else {
				
				// The post branch reads a separate set of extras; "url" is read again and used as
				// the cover image.
				String relativePostId = data.getStringExtra("post_id");
				String coverUrl = data.getStringExtra("url");
				String message = data.getStringExtra("message");
				String customType = data.getStringExtra("custom_type");
				// Argument order is custom type, cover url, post id, then message text.
				CustomizeMessage customizeMessage = CustomizeMessage.obtain(customType, coverUrl, relativePostId, message);
				
				if(RongYunUtil.isIMLogin()){
	                
	                RongIM.getInstance().getRongIMClient().sendMessage(getCurrentConversation().getConversationType(),
	                        getCurrentConversation().getTargetId(), customizeMessage, null, null, new RongIMClient.SendMessageCallback() {
	                            @Override
	                            public void onError(Integer messageId, RongIMClient.ErrorCode errorCode) {
									// The failure toast and log match those of the isearch branch.
									new ToastView("发送失败，请重试 错误码 "+errorCode ).showCenter();
	                                Log.d("ExtendProvider", "onError--"+errorCode);

	                            }
	                            @Override
	                            public void onSuccess(Integer messageId) {
	                                Log.d("ExtendProvider", "onSuccess--"+messageId);
	                            }
	                        });
	                }else {
						new ToastView("发送失败，请重试").showCenter();
					}
			}
        	
		}
    }
}
