/*
 * Declares the invite-related action strings for other code to use. The receiver handles no
 * broadcast itself, since onReceive does nothing with what it gets.
 */
package com.ralmetix.medicalimaging.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class InviteBroadcastReceiver extends BroadcastReceiver {
	//定义跟邀请相关的一些常量
	public static final String INVITE_ACTION = "invite_action";
	public static final String INVITE_EXPERT_ACTION = "invite_expert_action";
	public static final String INVITE_COMMON_ACTION = "invite_common_action";
	public static final String INVITE_FRIEND_ACTION = "invite_friend_action";

	@Override
	public void onReceive(Context context, Intent intent) {
	}

}
