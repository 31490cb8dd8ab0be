/*
 * Adds a posts entry to the chat plugin panel that opens ForumAddActivity and sends the post that
 * comes back as a CustomizeMessage into the current conversation. QUOTE_POST ties the launch in
 * onPluginClick to the check in onActivityResult.
 */
package com.ralmetix.medicalimaging.utils.chat;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.util.Log;
import android.view.View;

import com.ralmetix.medicalimaging.R;
import com.ralmetix.medicalimaging.activity.forum.ForumAddActivity;
import com.ralmetix.medicalimaging.bean.chat.CustomizeMessage;
import com.ralmetix.medicalimaging.widget.ToastView;

import io.rong.imkit.RongContext;
import io.rong.imkit.RongIM;
import io.rong.imkit.widget.provider.InputProvider;
import io.rong.imlib.RongIMClient;

public class PostsProvider extends InputProvider.ExtendProvider{
	/**
	 * Request code shared by the launch and the result check; the two must stay equal for results
	 * to be handled.
	 */
	private final int QUOTE_POST = 64;
	
	public PostsProvider(RongContext context) {
		super(context);
	}

	@Override
	public Drawable obtainPluginDrawable(Context context) {
		return context.getResources().getDrawable(R.drawable.icon_chat_post_new);
	}

	@Override
	public CharSequence obtainPluginTitle(Context context) {
		return context.getResources().getString(R.string.posts);
	}

	@Override
	public void onPluginClick(View view) {
		Intent postIntent = new Intent(view.getContext(), ForumAddActivity.class);
		startActivityForResult(postIntent, QUOTE_POST);
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if(requestCode == QUOTE_POST && data != null){
			// Any returned intent is sent, whatever its resultCode. The four extras, post_id, url,
			// message and custom_type, are read as given, and getStringExtra yields null for any
			// that are missing.
			String relativePostId = data.getStringExtra("post_id");
			String coverUrl = data.getStringExtra("url");
			String message = data.getStringExtra("message");
			String customType = data.getStringExtra("custom_type");
			CustomizeMessage msg = CustomizeMessage.obtain(customType, coverUrl, relativePostId, message);
			if(RongYunUtil.isIMLogin()){
				// The message goes out only while logged in to IM. On failure the user sees a
				// toast with the error code, and on success there is only a log line.
				RongIM.getInstance().getRongIMClient().sendMessage(getCurrentConversation().getConversationType(), getCurrentConversation().getTargetId(), msg, null, null, new RongIMClient.SendMessageCallback() {
					@Override
					public void onSuccess(Integer integer) {
						Log.d("ExtendProvider", "onSuccess--"+integer);
					}

					@Override
					public void onError(Integer integer, RongIMClient.ErrorCode errorCode) {
						new ToastView("发送失败，请重试 错误码 "+errorCode).showCenter();
						Log.d("ExtendProvider", "onError--"+errorCode);

					}
				});
			}
		}else if(requestCode == QUOTE_POST && resultCode == Activity.RESULT_OK){
			// This shows when the post picker reports success but no intent comes back.
			new ToastView("发送失败，请重试").showCenter();
		}
	}
}
