/*
 * Broadcast receiver that defines the action strings for invite broadcasts: one general invite
 * action plus expert, common and friend variants, each a plain lowercase identifier.
 */
package com.ralmetix.medicalimaging.broadcast;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class InviteBroadcastReceiver extends BroadcastReceiver{
	
	public static final String INVITE_ACTION = "invite_action";
	public static final String INVITE_EXPERT_ACTION = "invite_expert_action";
	public static final String INVITE_COMMON_ACTION = "invite_common_action";
	public static final String INVITE_FRIEND_ACTION = "invite_friend_action";
	
	@Override
	public void onReceive(Context context, Intent intent) {
		
	}

}
