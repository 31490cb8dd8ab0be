/*
 * Handles MiPush events. When a notification is tapped, its JSON content is read for type, post_id
 * and did, and jump turns these into an Intent that is started from the receiver's context. A
 * successful register command triggers HttpParams.sendRegisterRequest. jump picks the screen by
 * type, and several branches require a logged-in user. Any case that yields no Intent falls back
 * to A_StartActivity.
 */
package com.ralmetix.medicalimaging.receiver;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import com.lidroid.xutils.util.LogUtils;
import com.ralmetix.medicalimaging.activity.A_StartActivity;
import com.ralmetix.medicalimaging.activity.CommonWebViewActivity;
import com.ralmetix.medicalimaging.activity.book.BookDetailActivity;
import com.ralmetix.medicalimaging.activity.forum.AnswersVoteDetailActivity;
import com.ralmetix.medicalimaging.activity.forum.ForumDetailActivity;
import com.ralmetix.medicalimaging.activity.forum.SendThreadActivity;
import com.ralmetix.medicalimaging.activity.live.LiveActivity;
import com.ralmetix.medicalimaging.bean.usercenter.UserData;
import com.ralmetix.medicalimaging.fragment.center.usercenter.OtherUserCenterFragment;
import com.ralmetix.medicalimaging.fragment.video.VideoStudyFragment;
import com.ralmetix.medicalimaging.request.HttpParams;
import com.ralmetix.medicalimaging.utils.L;
import com.ralmetix.medicalimaging.utils.controller.JumpUtil;
import com.xiaomi.mipush.sdk.MiPushCommandMessage;
import com.xiaomi.mipush.sdk.MiPushMessage;
import com.xiaomi.mipush.sdk.PushMessageReceiver;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class MiPushMessageReceiver extends PushMessageReceiver {
	

	@Override
	public void onNotificationMessageClicked(Context context, MiPushMessage message) {
		L.d( "onNotificationMessageClicked is called. " + message.toString());
		String content = message.getContent();
		if(!TextUtils.isEmpty(content)){
			LogUtils.d("extras : " + content);
			try {
				// A content string that is not valid JSON is only logged, and no screen opens.
				JSONObject jsonConent = new JSONObject(content);
				String post_id = jsonConent.optString("post_id");
				// optInt returns 0 when a key is missing, so a message without type is treated as
				// a post, and a missing did becomes the string 0.
				int type = jsonConent.optInt("type");//消息类型
				int did = jsonConent.optInt("did");
				Intent intents = jump(context, type, post_id, did+"");
				if (intents != null) {
					context.startActivity(intents);
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
	}

	@Override
	public void onNotificationMessageArrived(Context context, MiPushMessage message) {
		L.d( "onNotificationMessageArrived is called. " + message.toString());

	}

	@Override
	public void onCommandResult(Context context, MiPushCommandMessage message) {
		String command = message.getCommand();
		List<String> arguments = message.getCommandArguments();
		String cmdArg1 = ((arguments != null && arguments.size() > 0) ? arguments
				.get(0) : null);
		if ("register".equals(command)) {
			// Result code 0 marks a successful registration; other codes are ignored.
			if (message.getResultCode() == 0L) {
				HttpParams.sendRegisterRequest();
				
			}
		} else if ("set-alias".equals(command)) {
		}
	}

	/**
	 * Each branch fills the extras its target screen reads, with fromType set to push on most. For
	 * example, type 0 with did 4 and a logged-in user gives AnswersVoteDetailActivity with post_id
	 * in a bundle.
	 */
	public static Intent jump(Context mContext, int type, String post_id,
			String did) {
		Intent intent = null;
		if (type == 0) {
			if(UserData.isLogged(mContext)){
				intent = new Intent();
				// A did of 4 or 5 picks the answers-vote detail screen; any other did opens the
				// ordinary post detail.
				if(!TextUtils.isEmpty(did)&&(TextUtils.equals(did, "4")||TextUtils.equals(did, "5"))){
					intent.setClass(mContext,
							AnswersVoteDetailActivity.class);
				}else{
					intent.setClass(mContext,
							ForumDetailActivity.class);
				}
				Bundle dataBundle = new Bundle();
				dataBundle.putString("post_id", post_id);
				dataBundle.putString("fromType", "push");
				intent.putExtras(dataBundle);
			}
		} else if (type == 1) {
			// did is appended to the special-subject page address.
			intent = new Intent(mContext,
					CommonWebViewActivity.class);
			intent.putExtra("url",
					"http://www.app-host.example/disubject/show/" + did);
			intent.putExtra("title", "专题详情");
			intent.putExtra("share_integration_id", did);
			intent.putExtra("share_integration_type", "1");
			intent.putExtra("from", "special_subject");
			intent.putExtra("fromType", "push");
		} else if (type == 2) {// 用户
			// Here did carries the user id, not a post.
			intent = JumpUtil.getIntentSubTitle(mContext, OtherUserCenterFragment.class, "");
			intent.putExtra("uid", did);
			intent.putExtra("fromType", "push");
		} else if (type == 3) {// 提问--未认证则跳转至启动页，认证通过跳转发帖页
			if (UserData.isLogged(mContext)) {
				String status = UserData.getVerifyStatus();
				// Only verify status 2, 3 or 5 may open the posting screen; a logged-in user with
				// any other status goes to the start page.
				if(TextUtils.equals(status, "2") || TextUtils.equals(status, "3") || TextUtils.equals(status, "5")) {
					intent = new Intent(mContext, SendThreadActivity.class);
					intent.putExtra("fromType", "push");
				} else {
					intent = new Intent(mContext,
							A_StartActivity.class);
				}
			}
		} else if (type == 4) {
			intent = new Intent(mContext,
					CommonWebViewActivity.class);
			intent.putExtra("url", "http://www.app-host.example/help/help_show/"+did);
			intent.putExtra("fromType", "push");
		} else if (type == 5) {
			intent = new Intent(mContext,
					CommonWebViewActivity.class);
			intent.putExtra("url", "http://www.app-host.example/index/app_top10/"+did);
			intent.putExtra("fromType", "push");
		} else if (type == 6) {
			if(UserData.isLogged(mContext)){
				intent = new Intent(mContext, LiveActivity.class);
				intent.putExtra("key_fragment_type", VideoStudyFragment.class.getName());
				intent.putExtra("vid", did);
				intent.putExtra("fromType", "push");	
			}
		} else if (type == 7) {
			if(UserData.isLogged(mContext)){
				intent = new Intent(mContext, BookDetailActivity.class);
				intent.putExtra("bid", did);
				// For books, did carries the book id and post_id carries the item type.
				intent.putExtra("itemType", post_id);
				intent.putExtra("fromType", "push");
			}

		} else {
			intent = new Intent(mContext,
					A_StartActivity.class);

		}
		// Catches types 0, 3, 6 and 7 when the user is not logged in, so the returned Intent is
		// never null.
		if (intent == null) {
			intent = new Intent(mContext, A_StartActivity.class);
		}
		// 从非Activity上下文启动，需要新任务
		intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK
				| Intent.FLAG_ACTIVITY_CLEAR_TOP);
		return intent;
	}

}
