/*
 * Adds a profile card entry to the chat plugin panel. A click opens ChatForwardActivity with the
 * profile forward type, and the user picked there comes back as userid, username and headicon
 * extras. These are sent as a ProfileMessage to the current conversation. QUOTE_PROFILE links the
 * launch to the result check, and sending happens only while RongYunUtil.isIMLogin() is true.
 */
package com.ralmetix.medicalimaging.utils.chat;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.view.View;

import com.ralmetix.medicalimaging.R;
import com.ralmetix.medicalimaging.activity.chat.ChatForwardActivity;
import com.ralmetix.medicalimaging.bean.chat.ProfileMessage;
import com.ralmetix.medicalimaging.utils.Constants;
import com.ralmetix.medicalimaging.utils.L;

import io.rong.imkit.RongContext;
import io.rong.imkit.RongIM;
import io.rong.imkit.widget.provider.InputProvider;
import io.rong.imlib.RongIMClient;
import io.rong.imlib.model.Message;

public class ProfileProvider extends InputProvider.ExtendProvider{
	/**
	 * Request code 4, used both when launching the picker and when matching its result.
	 */
	private final int QUOTE_PROFILE = 4;
	
	public ProfileProvider(RongContext context) {
		super(context);
	}

	@Override
	public Drawable obtainPluginDrawable(Context context) {
		return context.getResources().getDrawable(R.drawable.icon_chat_profile_new);
	}

	@Override
	public CharSequence obtainPluginTitle(Context context) {
		return context.getResources().getString(R.string.profile);
	}

	@Override
	public void onPluginClick(View view) {
		Intent postIntent = new Intent(view.getContext(), ChatForwardActivity.class);
		postIntent.putExtra(Constants.FORWARD_TYPE, Constants.FORWARD_TYPE_PROFILE);
		startActivityForResult(postIntent, QUOTE_PROFILE);
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// resultCode is not checked, so any returned intent becomes a card, and any missing extra
		// is read as null.
		if(requestCode == QUOTE_PROFILE && data != null){
			String userid = data.getStringExtra("userid");
			String username = data.getStringExtra("username");
			String headicon = data.getStringExtra("headicon");
			// obtain takes the id, then the avatar, then the name, an order that differs from the
			// reads above.
			ProfileMessage msg = ProfileMessage.obtain(userid, headicon, username);
			if(RongYunUtil.isIMLogin()){
				// Both callbacks only log, so a failed card send gives the user no notice.
				RongIM.getInstance().sendMessage(getCurrentConversation().getConversationType(), getCurrentConversation().getTargetId(), msg, null, null, new RongIMClient.SendMessageCallback() {
					@Override
					public void onSuccess(Integer integer) {
						L.e("发送名片Send onSuccess "+integer);
					}

					@Override
					public void onError(Integer integer, RongIMClient.ErrorCode errorCode) {
						L.e("发送名片Send onError "+errorCode);
					}
				}, new RongIMClient.ResultCallback<Message>() {
					@Override
					public void onSuccess(Message message) {
						L.e("发送名片 ResultCallback onSuccess "+message.getContent());
					}

					@Override
					public void onError(RongIMClient.ErrorCode errorCode) {
						L.e("发送名片 ResultCallback onError "+errorCode);
					}
				});
			}
		}
	}
}
