/*
 * A chat-input plugin that adds a red-pocket item, with its own icon and title, to the
 * conversation's extension menu. A click reads the current conversation's type, target id and
 * title and hands them to JumpUtil to open the sending screen. When a result arrives with request
 * code SEND_REDPOCKET, its id and title extras become a RedPocketMessage that is inserted into the
 * same conversation.
 */
package com.ralmetix.medicalimaging.utils.chat;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.support.v4.app.Fragment;
import android.view.View;

import com.ralmetix.medicalimaging.R;
import com.ralmetix.medicalimaging.app.App;
import com.ralmetix.medicalimaging.bean.chat.RedPocketMessage;
import com.ralmetix.medicalimaging.bean.usercenter.UserData;
import com.ralmetix.medicalimaging.utils.controller.JumpUtil;
import com.ralmetix.medicalimaging.widget.ToastView;

import io.rong.imkit.RongContext;
import io.rong.imkit.RongIM;
import io.rong.imkit.widget.provider.InputProvider;
import io.rong.imlib.RongIMClient;
import io.rong.imlib.model.Conversation;
import io.rong.imlib.model.Message;

/**
 * 红包
 */

public class RedPocketProvider extends InputProvider.ExtendProvider {
	/**
	 * Extra keys that onActivityResult reads from the returned Intent; a missing extra yields
	 * null, which is passed on to RedPocketMessage.obtain.
	 */
	public static final String REDPOCKET_ID="rpid";
	public static final String REDPOCKET_TITLE="title";


	/**
	 * Request code that onActivityResult matches; results with any other code only reach the
	 * superclass.
	 */
	public static final int SEND_REDPOCKET = 4;

	public RedPocketProvider(RongContext context) {
		super(context);
	}


	/**
	 * 设置菜单图标
	 */
	@Override
	public Drawable obtainPluginDrawable(Context context) {

		return context.getResources().getDrawable(R.drawable.icon_redpocket);
	}


	/**
	 * 设置菜单标题
	 */
	@Override
	public CharSequence obtainPluginTitle(Context context) {

		return context.getResources().getString(R.string.redpocket);
	}

	/**
	 * 监听菜单的点击
	 */
	@Override
	public void onPluginClick(View v) {
		Fragment currFragment = getCurrentFragment();
		// Goes on when there is no current fragment or when it is attached; a click while the
		// fragment is detached does nothing.
		if (currFragment==null||currFragment.isAdded()){
			Conversation.ConversationType type = getCurrentConversation().getConversationType();
			if(type!=null){


				// Code passed to the sending screen: PRIVATE gives 1, GROUP gives 2, and any other
				// type keeps 0 but still opens the screen.
				int conType = 0 ;
				if(type== Conversation.ConversationType.PRIVATE){
					conType=1;
				}else if(type== Conversation.ConversationType.GROUP){
					conType=2;
				}
				JumpUtil.intentSendPocketFragment(RedPocketProvider.this,conType,getCurrentConversation().getTargetId(),
						getCurrentConversation().getConversationTitle());
			}
		}
	}


	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (requestCode==SEND_REDPOCKET){
			if (data==null)
				return;
			final String rpId = data.getStringExtra(REDPOCKET_ID);
			final String title = data.getStringExtra(REDPOCKET_TITLE);
			RedPocketMessage redPocketMessage = RedPocketMessage.obtain(UserData.getUid(App.getContext()), rpId, title);

			// The message is inserted rather than sent, and the failure toast calls it a local
			// insert; success does nothing, while failure shows the error code centred on screen.
			RongIM.getInstance().insertMessage(getCurrentConversation().getConversationType(), getCurrentConversation().getTargetId(),UserData.getUid(),redPocketMessage,new RongIMClient.ResultCallback<Message>() {
				@Override
				public void onSuccess(Message message) {

				}

				@Override
				public void onError(RongIMClient.ErrorCode errorCode) {
					new ToastView("本地红包插入失败 错误码 "+errorCode).showCenter();
				}
			});





		}
	}
}
